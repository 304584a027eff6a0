/*
 * Describes one measurement unit of a unit group and offers static helpers that build Unit lists
 * from a Gson array, list their names, and choose the unit a JSON row should use. getDefaultUnit
 * and setDefaultUnit make that choice from the group type of the first list element only. Both
 * read unit_list.get(0) before anything else, so an empty list throws IndexOutOfBoundsException.
 * Type 0 matches by unit name from the row in both choosers, while types 1 and 2 are handled
 * differently by each.
 */
package zaldetix.tsbarcode.business.bean;

import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import zaldetix.tsbarcode.business.autoid.AutoIdHelper;
import zaldetix.tsbarcode.util.json.JsonUtils;

/**
 * 单位
 */
public class Unit {

    //单位编码
    private String ccomunitcode;
    //单位名称
    private String ccomunitname;
    //换算率
    private double ichangrate;
    //是否主计量单位
    private boolean bmainunit;

    //单位组类型
    private  int igrouptype;

    //计量单位组编码
    private String cgroupcode;

    public String getCComunitCode(){return ccomunitcode;}
    public void setCComunitCode(String ccomunitcode){this.ccomunitcode=ccomunitcode;}

    public String getCComUnitName(){return ccomunitname;}
    public void setCComUnitName(String ccomunitname){this.ccomunitname=ccomunitname;}

    public double getIChangRate(){return ichangrate;}
    public void setIChangRate(double ichangrate){this.ichangrate=ichangrate;}

    public boolean isBMainUnit(){return bmainunit;}
    public void setBMainUnit(boolean bmainunit){this.bmainunit=bmainunit;}

    public int getIGroupType() {
        return igrouptype;
    }
    public void setIGroupType(int i) {
        this.igrouptype = i;
    }

    public String getCGroupCode(){return cgroupcode;}
    public void setCGroupCode(String cgroupcode){this.cgroupcode=cgroupcode;}

    /**
     * Names come out in list order, so index i of the array names unit_list.get(i), and a chosen
     * position maps straight back to the list.
     */
    public static String[] createUnitStringArray(List<Unit> unit_list) {
        String[] unit_name_array = new String[unit_list.size()];
        for (int i = 0; i < unit_list.size(); i++) {
            Unit unit = unit_list.get(i);
            unit_name_array[i] = unit.getCComUnitName();
        }
        return unit_name_array;
    }

    /**
     * Null input yields an empty list; each array element must be a JSON object, or
     * getAsJsonObject throws.
     */
    public static List<Unit> createUnitList(JsonArray unit_json) {
        List<Unit> unit_list = new ArrayList<>();
        if (unit_json != null) {
            int len = unit_json.size();
            for (int i = 0; i < len; i++) {
                JsonObject unit_obj = unit_json.get(i).getAsJsonObject();
                Unit unit = AutoIdHelper.JsonConverter.fromJson(unit_obj, Unit.class);
                unit_list.add(unit);
            }
        }
        return unit_list;
    }

    /**
     * Falls back to the first unit when the row has no ccomunitname or no unit matches; the first
     * equal name wins, and each unit compared must carry a non-null name.
     */
    private static Unit getAssignUnit(JsonObject json, List<Unit> unit_list) {
        String ccomunitname = JsonUtils.getString(json, "ccomunitname");
        if (TextUtils.isEmpty(ccomunitname)) {
            return unit_list.get(0);
        }
        for (Unit unit : unit_list) {
            if (unit.ccomunitname.equals(ccomunitname)) {
                return unit;
            }
        }
        return unit_list.get(0);
    }

    /**
     * Example for type 2 with units [pcs (main), box, carton]: the loop returns box; if every unit
     * is a main unit, the first stays. Group types other than 0, 1 and 2 also return the first
     * unit. For types 1 and 2 this chooser never reads the row.
     */
    public static Unit getDefaultUnit(JsonObject json, List<Unit> unit_list) {
        Unit defaultUnit = unit_list.get(0);
        int unitgroup_type = defaultUnit.getIGroupType();
        switch (unitgroup_type) {
            case 0:// 指定单位组
                defaultUnit = getAssignUnit(json, unit_list);
                break;
            case 1:// 固定换算率组
                defaultUnit = unit_list.get(0);
                break;
            case 2:// 浮动换算率组，取第一个非主计量单位
                for (Unit unit : unit_list) {
                    if (!unit.isBMainUnit()) {
                        defaultUnit = unit;
                        break;
                    }
                }
                break;
        }
        return defaultUnit;
    }

    public static Unit setDefaultUnit(JsonObject json, List<Unit> unit_list) {
        Unit defaultUnit = unit_list.get(0);
        int unitgroup_type = defaultUnit.getIGroupType();


        switch (unitgroup_type){
            case 0:// 按单位名称取单位

                defaultUnit=getAssignUnit(json,unit_list);

                break;


            case 1:// 固定换算率组，与浮动换算率组相同处理


            case 2:// 浮动换算率组，按辅计量单位编码取单位

                // Reached by type 1 falling through and by type 2; an empty code or no matching
                // unit code keeps the first unit, and each unit compared must carry a code.
                String ccomaddunitcode = JsonUtils.getString(json, "ccomaddunitcode");
                if (!TextUtils.isEmpty(ccomaddunitcode)) {//！TextUtils.isEmpty，表示非空
                    for (Unit unit : unit_list) {
                        if (unit.getCComunitCode().equals(ccomaddunitcode)) {
                            defaultUnit = unit;
                            break;
                        }
                    }
                }

                break;
        }

        return defaultUnit;
    }
}
