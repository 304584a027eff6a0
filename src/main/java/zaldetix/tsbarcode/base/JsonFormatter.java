/*
 * Finds the cart quantity for a scanned bill. It compares the bill's barcode row with each row of
 * BusinessState's cartRowsC, using the configured match fields plus cposition. It returns the
 * iquantity of the last matching row as a string, or "0" if none match.
 */
package zaldetix.tsbarcode.base;

import android.content.res.Resources;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import zaldetix.tsbarcode.R;
import zaldetix.tsbarcode.app.APP;
import zaldetix.tsbarcode.business.config.BusinessState;
import zaldetix.tsbarcode.modules.common.BillDocument;
import zaldetix.tsbarcode.util.CommonUtils;
import zaldetix.tsbarcode.util.json.JsonUtils;

public class JsonFormatter {

    public static String findMatchedQuantity(BillDocument bill) {
        Resources resources = APP.getAppContext().getResources();

        String[] matchString = resources.getStringArray(R.array.match_condition);
        List<String> matchStringList = new ArrayList();
        for (String s : matchString) {
            matchStringList.add(s);
        }
        List<String> matchAppendCposition = new ArrayList<>(matchStringList);
        matchAppendCposition.add("cposition");
        String quantity="0";
        // There is no break, so later matches overwrite earlier ones: with matches at k=1 and k=3,
        // row 3's quantity is returned.
        for (int k = 0; k < BusinessState.getInstance().cartRowsC.size(); k++) {
            System.out.println("detail--->" + BusinessState.getInstance().cartRowsC);

            if (isRowMatching(matchAppendCposition, bill, BusinessState.getInstance().cartRowsC.get(k))) {
                quantity = BusinessState.getInstance().cartRowsC.get(k).get("iquantity").toString();
            }
        }
        return quantity;
    }


    /**
     * A field counts only if the cart row has a non-empty value for it. It fails only when the
     * bill row has that field with a different string; fields missing from the bill row are
     * ignored. If no field counts, the row matches.
     */
    public static boolean isRowMatching(List<String> matchStringList, BillDocument bill, Map cartRow) {
        boolean matchQ = true;
        for (int i = 0; i < matchStringList.size(); i++) {
            if (cartRow.get(matchStringList.get(i)) != null && !cartRow.get(matchStringList.get(i)).toString().equals("")) {
                String cartSide = CommonUtils.getStringValue(cartRow, matchStringList.get(i));
                JsonObject billRow = bill.getBarcodeRow();
                System.out.println("jo--->" + billRow);

                if (billRow.has(matchStringList.get(i))) {
                    if (!billRow.get(matchStringList.get(i)).getAsString().equals(cartSide)) {
                        matchQ = false;
                        return matchQ;
                    }
                }
                // Checked for each counting field, so it applies only when at least one field is
                // non-empty. Unless it is "0", csrcsubid must equal the cart's bodyautoid,
                // ignoring case.
                if (billRow.has("csrcsubid")) {
                    if (!JsonUtils.getString(billRow, "csrcsubid").equals("0")) {
                        String barcodeSide = CommonUtils.getStringValue(cartRow, "bodyautoid");
                        if (!billRow.get("csrcsubid").getAsString().equalsIgnoreCase(barcodeSide)) {
                            matchQ = false;
                            return matchQ;
                        }
                    }
                }
            }
        }
        return matchQ;

    }
}
