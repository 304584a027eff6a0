// Stand-in for the ERP back end: the fixed-asset count - the count sheets, the asset
// cards with their sites, departments, asset types and statuses, and the counted cards each sheet receives.
package erpstub.ops;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import erpstub.Call;
import erpstub.ErpData;
import erpstub.OpRegistry;
import erpstub.Reply;
import erpstub.Rows;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * Seed data: the section "fixedAssets" with "sites" (ssite), "departments", "assetTypes" and "status" (tree rows
 * snum, sname, sparentnum, lchilds), "cards" (the asset cards, CardItemBean columns; sdeptnum lists the using
 * departments separated by '/') and "checkLists" (count sheets: sNum, dCheckDate, iCheckMode 0 types, 1 departments,
 * 2 statuses, 3 "types|departments", sCheckRange the comma-separated codes, bClose). What the app uploads goes to
 * "checked": one row per sheet and counted card (schecknum, sassetnum, scardnum, soperator, dcheckdate).
 */
public final class FixedAssetOps {
    private FixedAssetOps() {
    }

    public static void register(OpRegistry r) {
        r.zipped("FA/GetFACheckList", FixedAssetOps::checkList);
        r.zipped("FA/FACards/Get", FixedAssetOps::cards);
        r.zipped("FA/FACheck/UpdateFACheckDataBysAssetNums", FixedAssetOps::updateCheck);
        r.zipped("FA/FASites/Get", c -> Reply.table(copies(Rows.byLike(rows(c.data, "sites"), "ssite", c.str("ssite")))));
        r.zipped("FA/FADeptment/Get", c -> tree(c, "departments", c.str("snum")));
        r.zipped("FA/FAAssetType/Get", c -> tree(c, "assetTypes", c.str("snum")));
        r.zipped("FA/FAStatus/Get", c -> tree(c, "status", c.str("sid")));
    }

    /** A table of the fixedAssets section (live), created empty when absent. */
    public static JsonArray table(ErpData d, String name) {
        JsonObject fa = d.section("fixedAssets");
        if (!fa.has(name) || !fa.get(name).isJsonArray()) {
            fa.add(name, new JsonArray());
        }
        return fa.getAsJsonArray(name);
    }

    /** The rows of a fixedAssets table (the rows are live, the list is a copy). */
    public static List<JsonObject> rows(ErpData d, String name) {
        return Rows.list(table(d, name));
    }

    /**
     * {} -> datas.list: the sheets not closed, each with the names of its range for the detail screen (CN_Type asset
     * types, CN_DEP departments, CN_Status statuses, CN_type_dep "types|departments" for mode 3, else "").
     */
    static Reply checkList(Call c) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject s : rows(c.data, "checkLists")) {
            if (Rows.b(s, "bClose")) {
                continue;
            }
            JsonObject o = Rows.copy(s);
            String mode = Rows.s(s, "iCheckMode");
            String[] range = Rows.s(s, "sCheckRange").split("\\|", -1);
            String types = mode.equals("0") || mode.equals("3") ? names(c.data, "assetTypes", range[0]) : "";
            String depts = mode.equals("1") ? names(c.data, "departments", range[0])
                    : mode.equals("3") && range.length > 1 ? names(c.data, "departments", range[1]) : "";
            o.addProperty("CN_Type", types);
            o.addProperty("CN_DEP", depts);
            o.addProperty("CN_Status", mode.equals("2") ? names(c.data, "status", range[0]) : "");
            o.addProperty("CN_type_dep", mode.equals("3") ? types + "|" + depts : "");
            out.add(o);
        }
        return Reply.list(out);
    }

    /**
     * {sassetnum} or {sdeptnum, ssite, stypenum, sstatusid (comma lists), searchval, pagesize, currentpage}:
     * datacount = the matching cards, datas.Table = the page asked for (all of them without a page size).
     */
    static Reply cards(Call c) {
        String num = c.str("sassetnum");
        String word = c.str("searchval");
        List<JsonObject> hits = new ArrayList<>();
        for (JsonObject card : rows(c.data, "cards")) {
            if (Rows.eq(Rows.s(card, "sassetnum"), num)
                    && inList(Arrays.asList(Rows.s(card, "sdeptnum").split("/")), c.strings("sdeptnum"))
                    && inList(Arrays.asList(Rows.s(card, "ssite")), c.strings("ssite"))
                    && inList(Arrays.asList(Rows.s(card, "stypenum")), c.strings("stypenum"))
                    && inList(Arrays.asList(Rows.s(card, "sstatusid")), c.strings("sstatusid"))
                    && (Rows.like(Rows.s(card, "sassetnum"), word) || Rows.like(Rows.s(card, "sassetname"), word)
                    || Rows.like(Rows.s(card, "scardnum"), word) || Rows.like(Rows.s(card, "sseriesnum"), word))) {
                hits.add(Rows.copy(card));
            }
        }
        return Reply.table(c.page(hits)).count(hits.size());
    }

    /**
     * {sassetnumlist, schecknum, bcover}: records the cards as counted on the sheet. Refused: an unknown or closed
     * sheet, an empty list, unknown asset numbers, and - unless bcover - cards the sheet already holds (their numbers
     * come back in datas.Table as sAssetNum, so the app can show them and resend with bcover).
     */
    static Reply updateCheck(Call c) {
        String sheetNum = c.str("schecknum");
        JsonObject sheet = null;
        for (JsonObject s : rows(c.data, "checkLists")) {
            if (Rows.s(s, "sNum").equalsIgnoreCase(sheetNum)) {
                sheet = s;
            }
        }
        if (sheet == null) {
            return Reply.fail("盘点单[" + sheetNum + "]不存在");
        }
        if (Rows.b(sheet, "bClose")) {
            return Reply.fail("盘点单[" + sheetNum + "]已关闭");
        }
        List<String> nums = c.strings("sassetnumlist");
        if (nums.isEmpty()) {
            return Reply.fail("没有要上传的资产");
        }
        List<JsonObject> cards = new ArrayList<>();
        List<String> unknown = new ArrayList<>();
        for (String n : nums) {
            JsonObject card = card(c.data, n);
            if (card == null) {
                unknown.add(n);
            } else {
                cards.add(card);
            }
        }
        if (!unknown.isEmpty()) {
            return Reply.fail("资产编号" + unknown + "不存在");
        }
        JsonArray checked = table(c.data, "checked");
        List<JsonObject> already = new ArrayList<>();
        for (JsonObject row : Rows.list(checked)) {
            if (Rows.s(row, "schecknum").equalsIgnoreCase(sheetNum) && nums.contains(Rows.s(row, "sassetnum"))) {
                JsonObject o = new JsonObject();
                o.addProperty("sAssetNum", Rows.s(row, "sassetnum"));
                already.add(o);
            }
        }
        if (!already.isEmpty() && !c.bool("bcover")) {
            JsonObject datas = new JsonObject();
            datas.add("Table", Rows.array(already));
            return Reply.fail("盘点单[" + sheetNum + "]已有" + already.size() + "张资产卡片的盘点结果，是否覆盖？").datas(datas);
        }
        for (Iterator<JsonElement> it = checked.iterator(); it.hasNext(); ) {
            JsonObject row = it.next().getAsJsonObject();
            if (Rows.s(row, "schecknum").equalsIgnoreCase(sheetNum) && nums.contains(Rows.s(row, "sassetnum"))) {
                it.remove();
            }
        }
        for (JsonObject card : cards) {
            JsonObject row = new JsonObject();
            row.addProperty("schecknum", Rows.s(sheet, "sNum"));
            row.addProperty("sassetnum", Rows.s(card, "sassetnum"));
            row.addProperty("scardnum", Rows.s(card, "scardnum"));
            row.addProperty("soperator", c.userName());
            row.addProperty("dcheckdate", ErpData.now());
            checked.add(row);
        }
        return Reply.saved("上传成功，共" + cards.size() + "张资产卡片");
    }

    /** The tree rows whose number or name contains the typed key (all of them for none). */
    private static Reply tree(Call c, String table, String key) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject r : rows(c.data, table)) {
            if (Rows.like(Rows.s(r, "snum"), key) || Rows.like(Rows.s(r, "sname"), key)) {
                out.add(Rows.copy(r));
            }
        }
        return Reply.table(out);
    }

    private static JsonObject card(ErpData d, String sassetnum) {
        for (JsonObject card : rows(d, "cards")) {
            if (Rows.s(card, "sassetnum").equalsIgnoreCase(sassetnum)) {
                return card;
            }
        }
        return null;
    }

    /** The names of the comma-separated codes in a tree table, comma-separated. */
    private static String names(ErpData d, String table, String codes) {
        List<String> out = new ArrayList<>();
        for (String code : codes.split(",")) {
            for (JsonObject r : rows(d, table)) {
                if (Rows.s(r, "snum").equalsIgnoreCase(code.trim())) {
                    out.add(Rows.s(r, "sname"));
                }
            }
        }
        return String.join(",", out);
    }

    /** An empty filter keeps all; else one of the values is in the filter. */
    private static boolean inList(List<String> values, List<String> filter) {
        if (filter.isEmpty()) {
            return true;
        }
        for (String v : values) {
            for (String f : filter) {
                if (f.equalsIgnoreCase(v.trim())) {
                    return true;
                }
            }
        }
        return false;
    }

    private static List<JsonObject> copies(List<JsonObject> rows) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject r : rows) {
            out.add(Rows.copy(r));
        }
        return out;
    }
}
