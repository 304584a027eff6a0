/*
 * Builds the save JSON for a rejects bill: it takes the parent's head JSON, adjusts and adds head
 * fields, and returns the result as text.
 */
package zaldetix.tsbarcode.modules.qualitytesting.rejects.ProductsRejects;

import com.google.gson.JsonObject;

import zaldetix.tsbarcode.business.BaseSaveJo;
import zaldetix.tsbarcode.modules.common.FormFiller;
import zaldetix.tsbarcode.util.CommonUtils;
import zaldetix.tsbarcode.util.json.JsonUtils;

public class RejectsSaveJo extends BaseSaveJo {

    RejectsSaveJo(FormFiller formFillerHelper) {
        super(formFillerHelper);
    }

    @Override
    public String generateHeadJson(String isCommit, String ccompanyCode) {
        String rawJson = super.generateHeadJson(isCommit, ccompanyCode);
        JsonObject root = getRootJo(rawJson);
        JsonObject head = root.getAsJsonObject("head");

        // Applies only when the field exists: the text 是 becomes true and any other text becomes
        // false, so a boolean is sent.
        if (head.has("bmergecheckflag")) {
            if (JsonUtils.getString(head, "bmergecheckflag").equals("是")) {
                head.addProperty("bmergecheckflag", true);
            } else {
                head.addProperty("bmergecheckflag", false);
            }
        }

        // The voucher type and reject code are fixed values written on every save, replacing any
        // values from the form.
        head.addProperty("cvouchtype", "QM06");
        head.addProperty("crejectcode", "0000000001");
        // 由数量和换算率计算主表件数
        double sumQuantity = JsonUtils.getDouble(head, "fsumquantity");
        double changeRate = JsonUtils.getDouble(head, "fchangrate");
        // For example, fsumquantity 120 with fchangrate 12 gives fsumnum 10. If either value is 0,
        // nothing is divided and fsumnum keeps the parent's value.
        if (sumQuantity != 0.0d && changeRate != 0.0d) {
            double sumnum_val = sumQuantity * (1.0d / changeRate);
            head.addProperty("fsumnum", sumnum_val);
        }
        head.addProperty("ctime", CommonUtils.getTimeNow());
        root.add("head", head);

        return root.toString();
    }


}
