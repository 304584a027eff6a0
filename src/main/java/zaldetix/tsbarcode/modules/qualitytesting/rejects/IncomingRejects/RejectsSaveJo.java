/*
 * Builds the save payload for an incoming rejects voucher. It takes the head JSON from BaseSaveJo,
 * turns the merge-check flag into a boolean and sets a fixed voucher type and reject code. It also
 * derives fsumnum from fsumquantity and fchangrate and stamps the current time before returning
 * the JSON string.
 */
package zaldetix.tsbarcode.modules.qualitytesting.rejects.IncomingRejects;

import com.google.gson.JsonObject;

import zaldetix.tsbarcode.business.BaseSaveJo;
import zaldetix.tsbarcode.modules.common.FormFiller;
import zaldetix.tsbarcode.util.CommonUtils;
import zaldetix.tsbarcode.util.json.JsonUtils;

public class RejectsSaveJo extends BaseSaveJo {

    RejectsSaveJo(FormFiller controller) {
        super(controller);
    }


    @Override
    public String generateHeadJson(String filterStr, String modifyFields) {
        String headJsonStr = super.generateHeadJson(filterStr, modifyFields);

        JsonObject joRoot = getRootJo(headJsonStr);
        JsonObject head = joRoot.getAsJsonObject("head");

        //是否合并检验
        if (head.has("bmergecheckflag")) {
            // Only the exact text 是 becomes true; any other present value becomes false, and an
            // absent key is left unset.
            if(JsonUtils.getString(head,"bmergecheckflag").equals("是")){
                head.addProperty("bmergecheckflag", true);
            }
            else{
                head.addProperty("bmergecheckflag", false);
            }
        }

        head.addProperty("cvouchtype", "QM05");    //单据类型
        head.addProperty("crejectcode", "0000000001");
        double sumQty = JsonUtils.getDouble(head, "fsumquantity");

        double sumTurn = JsonUtils.getDouble(head, "fchangrate"); //换算率
        // fsumnum = quantity / rate, e.g. 12 / 4 = 3. It is left unset when either value is 0,
        // which also avoids dividing by zero.
        if (sumQty != 0 && sumTurn != 0) {
            double sumNumber = sumQty * (1.0 / sumTurn);
            head.addProperty("fsumnum", sumNumber);
        }

        head.addProperty("ctime", CommonUtils.getTimeNow());

        // head was edited in place, so re-adding it under the same key keeps those edits in
        // joRoot.
        joRoot.add("head", head);
        return joRoot.toString();
    }

}
