/*
 * Keeps a row's quantity, auxiliary quantity and conversion rate. init loads them from JSON and
 * derives whichever one is missing, and isUnitCorrect checks that all three are present. Assign
 * unit before calling init, because a null unit stops any derivation.
 */
package zaldetix.tsbarcode.business.bean;

import android.text.TextUtils;

import com.google.gson.JsonObject;

import zaldetix.tsbarcode.util.CommonUtils;
import zaldetix.tsbarcode.util.json.JsonUtils;

public class UnitCtrl {
    public double iquantity;//数量
    public double inum;//辅计量数量
    public String ichangerate;//单位换算率
    public Unit unit;


    /**
     * The rate is only checked for text, not parsed, so "abc" passes.
     */
    public boolean isUnitCorrect() {

        //数量必须大于0
        if (iquantity<=0) {
            return false;
        }
        //辅计量数量必须大于0
        System.out.println("inum--->" + inum);
        if (inum<=0) {
            return false;
        }

        //换算率不能为空

        return !TextUtils.isEmpty(ichangerate);
    }

    /**
     * Example: iquantity 12, inum 0 and ichangerate "6" give inum 2. Because a zero quantity
     * becomes 1, the last branch runs only for a negative quantity.
     */
    public void init(JsonObject item) {
        //数量缺省为1
        iquantity = JsonUtils.getDoubleOrDefault(item, "iquantity", 1);
        if (iquantity == 0) {
            iquantity = 1;
        }

        inum = JsonUtils.getDoubleOrDefault(item, "inum", 0.0d);

        ichangerate = JsonUtils.getString(item, "ichangerate");//可能为空

        if (iquantity > 0 && inum > 0 && CommonUtils.hasText(ichangerate)) {
            return;//三项都已有值，无需换算
        }

        // Stays -1 when the rate is empty or not a number, which blocks the first and last
        // branches below.
        double change = -1;
        try {
            if (!TextUtils.isEmpty(ichangerate)) {
                change = Double.parseDouble(ichangerate);
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        System.out.println("iqua-->" + iquantity + " change-->" + change);
        if (unit == null) {//没有单位时不换算
            return;
        }

        if (unit.getIGroupType() == 0) {//指定单位组不换算
            return;
        }

        //由已知的两项算出第三项
        if (iquantity>0&&change>0) {
            inum=iquantity/change;
            return;
        }
        if (iquantity>0&&inum>0) {
            ichangerate = String.valueOf(iquantity / inum);
            return;
        }
        if (inum>0&&change>0) {
            iquantity=inum*change;
            return;
        }
    }
}
