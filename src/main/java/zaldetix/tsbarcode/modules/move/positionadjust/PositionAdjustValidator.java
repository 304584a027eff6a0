/*
 * Decides whether a position adjustment has both of its positions filled in. The check returns
 * true only when the head's bWhPos flag is set, the cbposition and caposition form fields are
 * non-empty, and the form filler holds a leader position and a keeper position whose posiCode
 * values are non-empty. Any missing piece makes it return false at once.
 */
package zaldetix.tsbarcode.modules.move.positionadjust;

import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.List;

import zaldetix.tsbarcode.communication.db.sqlitetable.FormConfig;
import zaldetix.tsbarcode.modules.common.FormFiller;
import zaldetix.tsbarcode.modules.common.FormValidator;
import zaldetix.tsbarcode.util.json.JsonUtils;

public class PositionAdjustValidator extends FormValidator {

    @Override
    public boolean checkWarehousePosition(String data, List<FormConfig> formConfigs, FormFiller formController) {
        // data must parse to a JSON object with a "head" object, or this line throws.
        JsonObject json =  new JsonParser().parse(data).getAsJsonObject();
        JsonObject head = json.get("head").getAsJsonObject();
        boolean bwhpos=JsonUtils.getBoolean(head,"bWhPos");//仓库是否管理库位
        if (!bwhpos) {
            return false;
        }
        String cbposition = FormConfig.getEdContentByFieldname("cbposition", formConfigs);
        if(TextUtils.isEmpty(cbposition)){
            return false;
        }
        // The cbposition field is checked with the leader position and caposition with the keeper
        // position, the same pairing PositionPickerHandler uses when it stores picks.
        if(formController.getLeaderPosition()==null){
            return false;
        }
        if(TextUtils.isEmpty(formController.getLeaderPosition().posiCode)){
            return false;
        }
        // The same variable is reused to hold the caposition field's content.
        cbposition = FormConfig.getEdContentByFieldname("caposition", formConfigs);
        if(TextUtils.isEmpty(cbposition)){
            return false;
        }
        if(formController.getKeeperPosition()==null){
            return false;
        }
        if(TextUtils.isEmpty(formController.getKeeperPosition().posiCode)){
            return false;
        }
        return true;
    }

}
