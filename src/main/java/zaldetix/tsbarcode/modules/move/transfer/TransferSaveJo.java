/*
 * Builds the save JSON for a transfer bill head. It takes the base class's head JSON, fills in
 * warehouse, record-type and department codes from whichever referReceiver selections are set,
 * then blanks ccode and drops the id and verification fields before returning the text.
 */
package zaldetix.tsbarcode.modules.move.transfer;

import com.google.gson.JsonObject;

import zaldetix.tsbarcode.business.BaseSaveJo;
import zaldetix.tsbarcode.modules.common.FormFiller;

public class TransferSaveJo extends BaseSaveJo {
    TransferSaveJo(FormFiller formFiller) {
        super(formFiller);
    }

    TransferSaveJo(FormFiller formFiller, String formCode) {
        super(formFiller, formCode);
    }

    @Override
    public String generateHeadJson(String formesourcecode, String sourcetype) {
        // The parsed root must contain a "head" object, because every property below is written
        // into it.
        JsonObject rootObj = getRootJo(super.generateHeadJson(formesourcecode, sourcetype));
        JsonObject headObj = rootObj.getAsJsonObject("head");
        // Each selection is optional; when one is null, its keys keep whatever the base JSON held.
        if (referReceiver.outWarehouse != null) {
            headObj.addProperty("cowhcode", referReceiver.outWarehouse.getCWhCode());
            headObj.addProperty("bowhpos", referReceiver.outWarehouse.isBWhPos());
            headObj.addProperty("bProxyWh_out", referReceiver.outWarehouse.isBProxyWh());
        }
        if (referReceiver.inWarehouse != null) {
            headObj.addProperty("ciwhcode", referReceiver.inWarehouse.getCWhCode());
            headObj.addProperty("biwhpos", referReceiver.inWarehouse.isBWhPos());
            headObj.addProperty("bProxyWh_in", referReceiver.inWarehouse.isBProxyWh());
        }
        if (referReceiver.ordRdType != null) {
            headObj.addProperty("cordcode", referReceiver.ordRdType.getCRdCode());
        }
        if (referReceiver.inRdType != null) {
            headObj.addProperty("cirdcode", referReceiver.inRdType.getCRdCode());
        }
        if (referReceiver.inDepartment != null) {
            headObj.addProperty("codepcode", referReceiver.inDepartment.getCDepCode());
        }
        if (referReceiver.outDepartment != null) {
            headObj.addProperty("cidepcode", referReceiver.outDepartment.getCDepCode());
        }
        // After the selections are applied, ccode is set to an empty string, and id, dverifydate
        // and cverifyperson are removed whatever the base put there.
        headObj.addProperty("ccode", "");
        headObj.remove("id");
        headObj.remove("dverifydate");
        headObj.remove("cverifyperson");

        System.out.println("savejo-->" + rootObj.toString());

        return rootObj.toString();
    }
}
