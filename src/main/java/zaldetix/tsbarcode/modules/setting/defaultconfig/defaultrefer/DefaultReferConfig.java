/*
 * Holds per-window default reference selections in memory: warehouse and department lists for
 * slots 1 to 9, and inbound and outbound record-type lists for slots 1 to 5, each reached by an
 * integer index through a switch. Getters return the stored list for a known index, which is null
 * until that slot is set, and a fresh empty ArrayList for any other index. Setters quietly ignore
 * unknown indexes. setRefreshRequired keeps one boolean flag in step with BusinessState's
 * auto-submit setting and with the value saved under "def_programe" in PrefUtil.
 */
package zaldetix.tsbarcode.modules.setting.defaultconfig.defaultrefer;

import java.util.ArrayList;
import java.util.List;

import zaldetix.tsbarcode.business.config.BusinessState;
import zaldetix.tsbarcode.business.referbean.Department;
import zaldetix.tsbarcode.business.referbean.RdType;
import zaldetix.tsbarcode.business.referbean.WareHouse;
import zaldetix.tsbarcode.util.PrefUtil;

public class DefaultReferConfig
    implements DefaultReferStore {

    private DefaultReferContract.Presenter    listener;
    //窗口：仓库
    private List<WareHouse> warehouseList1;
    private List<WareHouse> warehouseList2;
    private List<WareHouse> warehouseList3;
    private List<WareHouse> warehouseList4;
    private List<WareHouse> warehouseList5;
    private List<WareHouse> warehouseList6;
    private List<WareHouse> warehouseList7;
    private List<WareHouse> warehouseList8;
    private List<WareHouse> warehouseList9;

    //窗口：部门
    private List<Department> departmentList1;
    private List<Department> departmentList2;
    private List<Department> departmentList3;
    private List<Department> departmentList4;
    private List<Department> departmentList5;
    private List<Department> departmentList6;
    private List<Department> departmentList7;
    private List<Department> departmentList8;
    private List<Department> departmentList9;

    //入库类别，按窗口划分
    private List<RdType>    inRdTypes1;
    private List<RdType>    inRdTypes2;
    private List<RdType>    inRdTypes3;
    private List<RdType>    inRdTypes4;
    private List<RdType>    inRdTypes5;

    //出库类别，按窗口划分
    private List<RdType>    outRdTypes1;
    private List<RdType>    outRdTypes2;
    private List<RdType>    outRdTypes3;
    private List<RdType>    outRdTypes4;
    private List<RdType>    outRdTypes5;

    /**
     * 是否记忆默认值，当变化时，及时通知BusinessState更新
     */
    private boolean         defaultPrograme;

    /**
     * Only keeps the presenter; every list slot starts null and stays null until its setter runs
     * with the matching index.
     */
    public DefaultReferConfig(DefaultReferContract.Presenter listener) {
        this.listener = listener;
    }

    /**
     * Writes the same value to three places, in this order: this object's flag, the shared
     * BusinessState singleton's auto-submit setting, and persistent preferences. The value
     * therefore outlasts this object, and other code reading BusinessState sees the change at
     * once.
     */
    @Override
    public void setRefreshRequired(boolean required) {
        defaultPrograme = required;
        BusinessState.getInstance().setAutoSubmit(required);
        //存入PrefUtil
        PrefUtil.putBoolean("def_programe", required);
    }

    /**
     * Index 3 returns warehouseList3 as stored, so a slot in range that was never set gives null.
     * An index such as 0 or 10 gives a new empty list on each call, so adding to that list stores
     * nothing here.
     */
    @Override
    public List<WareHouse> getWareHouses(int index) {
        switch (index) {
            case 1 :
                return warehouseList1 ;
            case 2 :
                return warehouseList2 ;
            case 3 :
                return warehouseList3 ;
            case 4 :
                return warehouseList4 ;
            case 5 :
                return warehouseList5 ;
            case 6 :
                return warehouseList6 ;
            case 7 :
                return warehouseList7 ;
            case 8 :
                return warehouseList8 ;
            case 9 :
                return warehouseList9;
            default:
                return new ArrayList<>();

        }
    }

    /**
     * Keeps the caller's list reference without copying it, so later edits to that list show up in
     * getWareHouses. Passing null clears the slot. An index outside 1 to 9 matches no case and the
     * call is silently dropped.
     */
    @Override
    public void setWareHouses(int index, List<WareHouse> wareHouses) {
        switch (index) {
            case 1 :
                warehouseList1 = wareHouses;
                break;
            case 2 :
                warehouseList2 = wareHouses;
                break;
            case 3 :
                warehouseList3 = wareHouses;
                break;
            case 4 :
                warehouseList4 = wareHouses;
                break;
            case 5 :
                warehouseList5 = wareHouses;
                break;
            case 6 :
                warehouseList6 = wareHouses;
                break;
            case 7 :
                warehouseList7 = wareHouses;
                break;
            case 8 :
                warehouseList8 = wareHouses;
                break;
            case 9 :
                warehouseList9 = wareHouses;
                break;

        }
    }

    /**
     * Same lookup rule as getWareHouses: slots 1 to 9 return the stored list or null, and any
     * other index returns a new empty list.
     */
    @Override
    public List<Department> getDepartments(int index) {
        switch (index) {
            case 1 :
                return departmentList1 ;
            case 2 :
                return departmentList2 ;
            case 3 :
                return departmentList3 ;
            case 4 :
                return departmentList4 ;
            case 5 :
                return departmentList5 ;
            case 6 :
                return departmentList6 ;
            case 7 :
                return departmentList7 ;
            case 8 :
                return departmentList8 ;
            case 9 :
                return departmentList9;
            default:
                return new ArrayList<>();

        }
    }

    /**
     * Keeps the given reference for slots 1 to 9; any other index is ignored with no error.
     */
    @Override
    public void setDepartments(int index, List<Department> departments) {
        switch (index) {
            case 1 :
                departmentList1 = departments;
                break;
            case 2 :
                departmentList2 = departments;
                break;
            case 3 :
                departmentList3 = departments;
                break;
            case 4 :
                departmentList4 = departments;
                break;
            case 5 :
                departmentList5 = departments;
                break;
            case 6 :
                departmentList6 = departments;
                break;
            case 7 :
                departmentList7 = departments;
                break;
            case 8 :
                departmentList8 = departments;
                break;
            case 9 :
                departmentList9 = departments;
                break;

        }
    }

    /**
     * Only five inbound slots exist, so index 6 returns an empty list here even though warehouses
     * and departments accept indexes up to 9.
     */
    @Override
    public List<RdType> getInRdTypes(int index) {
        switch (index) {
            case 1 :
                return inRdTypes1 ;
            case 2 :
                return inRdTypes2 ;
            case 3 :
                return inRdTypes3 ;
            case 4 :
                return inRdTypes4 ;
            case 5 :
                return inRdTypes5 ;
            default:
                return new ArrayList<>();

        }
    }

    /**
     * Outbound types follow the same five-slot rule: indexes 1 to 5 return the stored list or
     * null, and any other index returns a new empty list.
     */
    @Override
    public List<RdType> getOutRdTypes(int index) {
        switch (index) {
            case 1 :
                return outRdTypes1 ;
            case 2 :
                return outRdTypes2 ;
            case 3 :
                return outRdTypes3 ;
            case 4 :
                return outRdTypes4 ;
            case 5 :
                return outRdTypes5 ;
            default:
                return new ArrayList<>();

        }
    }

    /**
     * Indexes 6 to 9 fall through the switch, so a window numbered above 5 cannot keep an inbound
     * type list.
     */
    @Override
    public void setInRdTypes(int index, List<RdType> inRdTypes) {
        switch (index) {
            case 1 :
                inRdTypes1 = inRdTypes;
                break;
            case 2 :
                inRdTypes2 = inRdTypes;
                break;
            case 3 :
                inRdTypes3 = inRdTypes;
                break;
            case 4 :
                inRdTypes4 = inRdTypes;
                break;
            case 5 :
                inRdTypes5 = inRdTypes;
                break;
        }
    }

    /**
     * Like setInRdTypes, only indexes 1 to 5 are stored; the reference is kept as given and other
     * indexes are dropped.
     */
    @Override
    public void setOutRdTypes(int index, List<RdType> outRdTypes) {
        switch (index) {
            case 1 :
                outRdTypes1 = outRdTypes;
                break;
            case 2 :
                outRdTypes2 = outRdTypes;
                break;
            case 3 :
                outRdTypes3 = outRdTypes;
                break;
            case 4 :
                outRdTypes4 = outRdTypes;
                break;
            case 5 :
                outRdTypes5 = outRdTypes;
                break;
        }
    }
}
