/*
 * Declares the per-childIndex list cache the presenter consults before any fetch. A null get
 * result makes it request the list from the server.
 */
package zaldetix.tsbarcode.modules.setting.defaultconfig.defaultrefer;

import java.util.List;

import zaldetix.tsbarcode.business.referbean.Department;
import zaldetix.tsbarcode.business.referbean.RdType;
import zaldetix.tsbarcode.business.referbean.WareHouse;

public interface DefaultReferStore {
    /**
     * Passed through from the presenter unchanged.
     */
    void setRefreshRequired(boolean isRefreshRequired);

    /**
     * Returns null when no list is held for that index.
     */
    List<WareHouse> getWareHouses(int childIndex);

    void setWareHouses(int childIndex, List<WareHouse> wareHouses);

    List<Department> getDepartments(int childIndex);

    void setDepartments(int childIndex, List<Department> departments);

    List<RdType> getInRdTypes(int childIndex);

    void setInRdTypes(int childIndex, List<RdType> rdTypes);

    List<RdType> getOutRdTypes(int childIndex);

    void setOutRdTypes(int childIndex, List<RdType> rdTypes);
}
