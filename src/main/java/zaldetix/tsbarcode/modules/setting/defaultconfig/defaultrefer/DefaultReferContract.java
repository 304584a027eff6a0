/*
 * Declares the two sides of a view–presenter pair for choosing default warehouses, departments and
 * in and out RdTypes. A Presenter load call for a childIndex answers through the View2 show method
 * for that same childIndex. After a setDefault call, refreshDefaults pushes the stored names back
 * through the View2 name setters.
 */
package zaldetix.tsbarcode.modules.setting.defaultconfig.defaultrefer;

import java.util.List;

import zaldetix.tsbarcode.business.referbean.Department;
import zaldetix.tsbarcode.business.referbean.RdType;
import zaldetix.tsbarcode.business.referbean.WareHouse;

public interface DefaultReferContract {
    /**
     * Callbacks the presenter drives. showLoading and initFields bracket each server fetch, the
     * show methods deliver lists, and the set*Name methods receive display names.
     */
    interface View2{
        void initFields();

        void showLoading(String message);

        void setProgressVisible(boolean visible);

        /**
         * childIndex is echoed unchanged from the matching Presenter load call, so the view can
         * tell which slot the list belongs to.
         */
        void showWareHouses(int childIndex, List<WareHouse> wareHouses);

        void showDepartments(int childIndex, List<Department> departments);

        void showInRdTypes(int childIndex, List<RdType> rdTypes);

        void showOutRdTypes(int childIndex, List<RdType> rdTypes);

        /**
         * Nine warehouse slots, nine department slots and ten RdType slots (five in, five out),
         * each filled only when a default exists.
         */
        void setDefaultWhName(String name);
        void setPurWhName(String name);
        void setProWhName(String name);
        void setOtherInWhName(String name);
        void setSoWhName(String name);
        void setMoWhName(String name);
        void setOtherOutWhName(String name);
        void setTraInWhName(String name);
        void setTraOutWhName(String name);

        void setDeptName(String name);
        void setPurDeptName(String name);
        void setProDeptName(String name);
        void setOtherInDeptName(String name);
        void setSoDeptName(String name);
        void setMoDeptName(String name);
        void setOtherOutDeptName(String name);
        void setTraInDeptName(String name);
        void setTraOutDeptName(String name);

        void setInRdTypeName(String name);
        void setPurInRdTypeName(String name);
        void setPrdInRdTypeName(String name);
        void setOtherInInRdTypeName(String name);
        void setTraInRdTypeName(String name);
        void setOutRdTypeName(String name);
        void setSoOutRdTypeName(String name);
        void setMoOutRdTypeName(String name);
        void setOtherOutOutRdTypeName(String name);
        void setTraOutRdTypeName(String name);
    }

    /**
     * Slots are identified by childIndex. The setDefault methods act on 1 to 9 for warehouses and
     * departments and on 1 to 5 for each RdType direction.
     */
    interface Presenter{
        void setRefreshRequired(boolean isRefreshRequired);

        /**
         * Replies through showWareHouses, either at once from the cache or after a server
         * response.
         */
        void loadWareHouses(int childIndex);

        /**
         * The list passed to showWareHouses is the source of the wareHouse argument given here.
         */
        void setDefaultWareHouse(int childIndex, WareHouse wareHouse);

        void loadInRdTypes(int childIndex);

        void setDefaultInRdType(int childIndex, RdType rdType);

        void loadOutRdTypes(int childIndex);

        void setDefaultOutRdType(int childIndex, RdType rdType);

        void loadDepartments(int childIndex);

        void setDefaultDepartment(int childIndex, Department department);

        /**
         * Reads every stored default and pushes its name to the view.
         */
        void refreshDefaults();
    }
}
