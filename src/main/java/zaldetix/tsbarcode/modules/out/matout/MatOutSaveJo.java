/*
 * Builds the head JSON saved with a material-out scan by extending the base head with two extra
 * properties. The caller sets them through the setters before calling generateHeadJson. The
 * constructor is package-private, so only code in this package creates one.
 */
package zaldetix.tsbarcode.modules.out.matout;

import com.google.gson.JsonObject;

import zaldetix.tsbarcode.business.BaseSaveJo;
import zaldetix.tsbarcode.modules.common.FormFiller;

/**
 * 材料出库单扫条码，保存的表头JSON类：基础表头加上来源明细ID（noID）和行条码（rowBarcode），
 * 表体据此按所选订单行取任务。
 */
public class MatOutSaveJo extends BaseSaveJo {

    private String noId;

    private String rowBarcode;

    MatOutSaveJo(FormFiller formFiller) {
        super(formFiller);
    }

    public void setNoId(String noId) {
        this.noId = noId;
    }

    public void setRowBarcode(String rowBarcode) {
        this.rowBarcode = rowBarcode;
    }

    /**
     * Parses the base head JSON, adds noID and rowBarcode to its head object and serialises the
     * root again. A setter that was never called leaves its value null, which Gson's addProperty
     * stores as a JSON null.
     */
    @Override
    public String generateHeadJson(String docType, String billtypeName) {
        JsonObject root = getRootJo(super.generateHeadJson(docType, billtypeName));
        JsonObject head = root.getAsJsonObject("head");
        head.addProperty("noID", noId);
        head.addProperty("rowBarcode", rowBarcode);
        root.add("head", head);
        return root.toString();
    }
}
