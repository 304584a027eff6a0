// Stand-in for the ERP back end: barcode parsing and checks every scan goes through.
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
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class BarcodeOps {
    private BarcodeOps() {
    }

    public static void register(OpRegistry r) {
        r.zipped("Common/GetBarcode/Get", BarcodeOps::getBarcode);
        r.zipped("Common/Barcode/Check", BarcodeOps::checkBarcode);
        r.zipped("Common/UserInventoryAuth/Check", BarcodeOps::inventoryAuth);
        r.zipped("Common/CollectBarCode/Check", c -> {
            String code = c.str("barcode");
            return c.data.barcode(code) != null || c.data.box(code) != null ? Reply.ok()
                    : Reply.fail("条码档案中不存在条码[" + code + "]");
        });
        r.zipped("Common/RuleInfo/Get", BarcodeOps::ruleInfo);
        r.zipped("Common/GetScanDataByCode", c -> {
            List<JsonObject> rows = Rows.byEq(c.data.rows("scans"), "ccode", c.str("ccode"));
            return Reply.table(Rows.byEq(rows, "cvouchtype", c.str("sourcetype")));
        });
    }

    /**
     * Resolves a scanned code by the solutions in barsolution, in the order sent ("1" barcode archive incl.
     * boxes and pallets, "3" the seed's barcodeRule, "2" inventory code or item barcode; none sent = all three).
     * datas = {type:[{barcodetype, invbarcodetype}], barcode:[rows], unit:[...], packingst:[...],
     * Invposcontrapose:[...]}. barcodetype 0 = item barcode (invbarcodetype 1 archive, 2 inventory code, 3
     * rule), 6 = box, 4 = pallet (rows = its contents, localbarcode = the box code). With bcheckstatus the
     * archive state must suit the voucher type's direction.
     */
    static Reply getBarcode(Call c) {
        ErpData d = c.data;
        String code = c.str("barcode");
        if (code.isEmpty()) {
            return Reply.fail("条码不能为空");
        }
        List<String> solutions = c.strings("barsolution");
        if (solutions.isEmpty()) {
            solutions = Arrays.asList("1", "3", "2");
        }
        JsonObject datas = null;
        for (String s : solutions) {
            if (s.equals("1")) {
                datas = fromArchive(d, code);
            } else if (s.equals("3")) {
                datas = fromRule(d, code);
            } else if (s.equals("2")) {
                datas = fromInventoryCode(d, code);
            }
            if (datas != null) {
                break;
            }
        }
        if (datas == null) {
            return Reply.fail("条码[" + code + "]不存在或无法解析");
        }
        if (c.bool("bcheckstatus")) {
            String err = statusError(d, c.str("cvouchtype"), c.bool("bred"), datas);
            if (err != null) {
                return Reply.fail(err);
            }
        }
        JsonObject first = datas.getAsJsonArray("barcode").get(0).getAsJsonObject();
        JsonObject item = d.inventory(Rows.s(first, "cinvcode"));
        datas.add("unit", units(d, item));
        JsonArray packing = new JsonArray();
        for (JsonObject p : Rows.byEq(d.rows("packings"), "cinvcode", Rows.s(item, "cinvcode"))) {
            packing.add(Rows.copy(p));
        }
        datas.add("packingst", packing);
        JsonArray invPos = new JsonArray();
        Set<String> whs = new LinkedHashSet<>();
        for (String k : new String[]{"cwhcode1", "cwhcode2"}) {
            if (!c.str(k).isEmpty()) {
                whs.add(c.str(k).toLowerCase());
            }
        }
        for (JsonObject p : Rows.byEq(d.rows("invPositions"), "cinvcode", Rows.s(item, "cinvcode"))) {
            if (whs.isEmpty() || whs.contains(Rows.s(p, "cwhcode").toLowerCase())) {
                JsonObject o = Rows.copy(p);
                o.addProperty("cposname", Rows.s(d.position(Rows.s(p, "cwhcode"), Rows.s(p, "cposcode")), "cPosName"));
                invPos.add(o);
            }
        }
        datas.add("Invposcontrapose", invPos);
        return Reply.ok(datas);
    }

    private static JsonObject result(int barcodetype, int invbarcodetype, List<JsonObject> rows) {
        JsonObject t = new JsonObject();
        t.addProperty("barcodetype", barcodetype);
        t.addProperty("invbarcodetype", invbarcodetype);
        JsonObject datas = new JsonObject();
        datas.add("type", Rows.one(t));
        datas.add("barcode", Rows.array(rows));
        return datas;
    }

    /** A barcode of the archive, or a box/pallet (its barcodes, nested boxes included). */
    static JsonObject fromArchive(ErpData d, String code) {
        JsonObject b = d.barcode(code);
        if (b != null) {
            JsonObject row = barcodeRow(d, b, code);
            return row == null ? null : result(0, 1, Arrays.asList(row));
        }
        JsonObject box = d.box(code);
        if (box == null) {
            return null;
        }
        List<JsonObject> rows = new ArrayList<>();
        collectBox(d, box, Rows.s(box, "cboxcode"), rows);
        if (rows.isEmpty()) {
            return null;
        }
        int type = Rows.s(box, "barcodetype").isEmpty() ? 6 : (int) Rows.d(box, "barcodetype");
        return result(type, 1, rows);
    }

    private static void collectBox(ErpData d, JsonObject box, String outer, List<JsonObject> rows) {
        for (JsonElement e : Rows.arr(box, "barcodes")) {
            String child = Rows.text(e);
            JsonObject b = d.barcode(child);
            if (b != null) {
                JsonObject row = barcodeRow(d, b, child);
                if (row != null) {
                    row.addProperty("localbarcode", outer);
                    row.addProperty("cboxcode", Rows.s(box, "cboxcode"));
                    row.addProperty("cpalletcode", outer.equals(Rows.s(box, "cboxcode")) ? "" : outer);
                    rows.add(row);
                }
            } else if (d.box(child) != null) {
                collectBox(d, d.box(child), outer, rows);
            }
        }
    }

    /** The row for an archive barcode: the item's fields, then the barcode's (batch, quantity, dates, state). */
    static JsonObject barcodeRow(ErpData d, JsonObject b, String scanned) {
        JsonObject item = d.inventory(Rows.s(b, "cinvcode"));
        if (item == null) {
            return null;
        }
        JsonObject row = itemRow(d, item);
        for (Map.Entry<String, JsonElement> e : b.entrySet()) {
            row.add(e.getKey().toLowerCase(), e.getValue().deepCopy());
        }
        row.addProperty("localbarcode", Rows.s(b, "cbarcode"));
        row.addProperty("barcode", scanned);
        row.addProperty("cbarcode", Rows.s(b, "cbarcode"));
        quantities(row, item, Rows.d(b, "iquantity"));
        String wh = Rows.s(b, "currentcwhcode");
        if ("入库".equals(Rows.s(b, "clastscantype")) && !wh.isEmpty()) {
            row.addProperty("whcodelimit", wh);
        }
        row.addProperty("vendor", Rows.s(row, "cvencode")); // the barcode's vendor under the name the arrival screens read
        if (Rows.s(row, "cvencode").length() > 0) {
            row.addProperty("cvenname", Rows.s(d.find("vendors", "cVenCode", Rows.s(row, "cvencode")), "cVenName"));
        }
        if (Rows.s(row, "cinvsn").length() > 0) {
            row.addProperty("csn", Rows.s(row, "cinvsn"));
        }
        return row;
    }

    /**
     * The seed's barcodeRule {separator, fields:[cinvcode, cbatch, iquantity, ...]} splits the code; the first
     * field must name a known item.
     */
    static JsonObject fromRule(ErpData d, String code) {
        JsonObject rule = d.section("barcodeRule");
        String sep = Rows.s(rule, "separator");
        JsonArray fields = Rows.arr(rule, "fields");
        if (sep.isEmpty() || fields.size() == 0 || !code.contains(sep)) {
            return null;
        }
        String[] parts = code.split(java.util.regex.Pattern.quote(sep), -1);
        JsonObject parsed = new JsonObject();
        for (int i = 0; i < parts.length && i < fields.size(); i++) {
            parsed.addProperty(fields.get(i).getAsString(), parts[i].trim());
        }
        JsonObject item = d.inventory(Rows.s(parsed, "cinvcode"));
        if (item == null) {
            return null;
        }
        JsonObject row = itemRow(d, item);
        for (Map.Entry<String, JsonElement> e : parsed.entrySet()) {
            row.add(e.getKey(), e.getValue());
        }
        row.addProperty("localbarcode", code);
        row.addProperty("barcode", code);
        row.addProperty("cbarcode", code);
        quantities(row, item, Rows.s(parsed, "iquantity").isEmpty() ? 1 : Rows.d(parsed, "iquantity"));
        return result(0, 3, Arrays.asList(row));
    }

    /** An inventory code (or an item's own barcode cbarcode): quantity 1, no batch. */
    static JsonObject fromInventoryCode(ErpData d, String code) {
        JsonObject item = d.inventory(code);
        if (item == null) {
            item = d.find("inventory", "cbarcode", code);
        }
        if (item == null) {
            return null;
        }
        JsonObject row = itemRow(d, item);
        row.addProperty("localbarcode", Rows.s(item, "cinvcode"));
        row.addProperty("barcode", code);
        row.addProperty("cbarcode", code);
        row.addProperty("cbatch", "");
        quantities(row, item, 1);
        Set<String> whs = new LinkedHashSet<>();
        for (JsonObject s : d.stockRows(null, null, Rows.s(item, "cinvcode"), null)) {
            if (Rows.d(s, "iquantity") > 0) {
                whs.add(Rows.s(s, "cwhcode"));
            }
        }
        if (!whs.isEmpty()) {
            row.addProperty("whcodelimit", String.join(",", whs));
        }
        return result(0, 2, Arrays.asList(row));
    }

    /** The item's fields (lower-case keys) plus the defaults a barcode row carries. */
    static JsonObject itemRow(ErpData d, JsonObject item) {
        JsonObject row = new JsonObject();
        for (Map.Entry<String, JsonElement> e : item.entrySet()) {
            row.add(e.getKey().toLowerCase(), e.getValue().deepCopy());
        }
        for (int i = 1; i <= 10; i++) {
            if (!row.has("bfree" + i)) {
                row.addProperty("bfree" + i, false);
            }
            if (!row.has("bconfigfree" + i)) {
                row.addProperty("bconfigfree" + i, false);
            }
            if (!row.has("cfree" + i)) {
                row.addProperty("cfree" + i, "");
            }
        }
        row.addProperty("bserial", Rows.b(item, "bserial"));
        row.addProperty("bInvSN", Rows.b(item, "bserial"));
        row.addProperty("binvquality", Rows.b(item, "binvquality"));
        row.add("imassdate", Rows.num(Rows.d(item, "imassdate")));
        row.add("iexpiratdatecalcu", Rows.num(Rows.d(item, "iexpiratdatecalcu")));
        row.addProperty("cmassunit", Rows.s(item, "cmassunit"));
        row.addProperty("btrack", Rows.b(item, "btrack"));
        row.addProperty("bcusbarcode", "0");
        row.addProperty("clastscantype", "");
        row.addProperty("currentcwhcode", "");
        row.addProperty("whcodelimit", "");
        row.addProperty("cboxcode", "");
        row.addProperty("iasnflag", 0);
        row.addProperty("asnarrcode", "");
        row.addProperty("cbatch", "");
        row.addProperty("dmadedate", "");
        row.addProperty("dvdate", "");
        row.addProperty("dexpirationdate", "");
        row.addProperty("cexpirationdate", "");
        row.addProperty("cinvsn", "");
        row.addProperty("cvencode", "");
        row.addProperty("vendor", "");
        row.addProperty("cdepcode", "");
        row.addProperty("csrccode", "");
        row.addProperty("csrcsubid", "");
        row.addProperty("csrcvouchtype", "");
        return row;
    }

    /** iquantity, and inum/iinvexchrate/changerate from the item's assist unit rate (iinvexchrate, 1 when none). */
    static void quantities(JsonObject row, JsonObject item, double qty) {
        double rate = Rows.d(item, "iinvexchrate");
        if (rate <= 0) {
            rate = 1;
        }
        row.add("iquantity", Rows.num(qty));
        row.add("inum", Rows.num(Math.round(qty / rate * 1e6) / 1e6));
        row.add("iinvexchrate", Rows.num(rate));
        row.add("changerate", Rows.num(rate));
    }

    /** The units of the item's unit group: {ccomunitcode, ccomunitname, ichangrate, bmainunit, igrouptype, cgroupcode}. */
    static JsonArray units(ErpData d, JsonObject item) {
        JsonArray a = new JsonArray();
        for (JsonObject u : Rows.byEq(d.rows("units"), "cgroupcode", Rows.s(item, "cgroupcode"))) {
            if (Rows.s(item, "cgroupcode").isEmpty()) {
                break;
            }
            a.add(Rows.copy(u));
        }
        return a;
    }

    /** An archive barcode/box must not be in stock already for an in-voucher, and must be in stock for an out one. */
    static String statusError(ErpData d, String cvouchtype, boolean red, JsonObject datas) {
        String dir = d.direction(cvouchtype);
        if (red) {
            dir = "in".equals(dir) ? "out" : "out".equals(dir) ? "in" : dir;
        }
        JsonObject row = datas.getAsJsonArray("barcode").get(0).getAsJsonObject();
        String code = Rows.s(row, "localbarcode");
        String state = Rows.s(row, "clastscantype");
        if (Rows.s(row, "cbarcode").isEmpty() || d.barcode(Rows.s(row, "cbarcode")) == null && d.box(code) == null) {
            return null;
        }
        if ("in".equals(dir) && "入库".equals(state)) {
            return "条码[" + code + "]已入库";
        }
        if (("out".equals(dir) || "move".equals(dir)) && !"入库".equals(state)) {
            return "条码[" + code + "]不在库存中" + (state.isEmpty() ? "" : "（" + state + "）");
        }
        return null;
    }

    /**
     * cvouchtype, barcode, bred: answered with code 0 and issuccess false + msg when the barcode was already
     * scanned into a saved document of the same voucher type and colour, else issuccess true.
     */
    static Reply checkBarcode(Call c) {
        String code = c.str("barcode");
        JsonObject last = c.data.lastScan(c.str("cvouchtype"), code, c.bool("bred"));
        if (last != null) {
            return Reply.ok().with("issuccess", false)
                    .msg("条码[" + code + "]已在" + Rows.s(last, "cvouchname") + "[" + Rows.s(last, "ccode") + "]中扫描");
        }
        return Reply.ok();
    }

    /**
     * cinvcodes: every item must exist and, when the user's row lists "inventoryAuth" (item codes or item class
     * codes), be one of them. code 0 = allowed, else -1 with the reason.
     */
    static Reply inventoryAuth(Call c) {
        JsonObject u = c.user();
        JsonArray auth = u == null ? new JsonArray() : Rows.arr(u, "inventoryAuth");
        List<String> allowed = new ArrayList<>();
        for (JsonElement e : auth) {
            allowed.add(Rows.text(e).toLowerCase());
        }
        for (String inv : c.strings("cinvcodes")) {
            JsonObject item = c.data.inventory(inv);
            if (item == null) {
                return Reply.fail("存货[" + inv + "]不存在");
            }
            if (!allowed.isEmpty() && !allowed.contains(inv.toLowerCase())
                    && !allowed.contains(Rows.s(item, "cinvccode").toLowerCase())) {
                return Reply.fail("用户[" + c.usercode() + "]没有存货[" + inv + "]的权限");
            }
        }
        return Reply.ok().msg("");
    }

    /** cinvcode: datas.BarCodeRule = [{cinvcode, bInvSN, separator, fields}] (the item's serial flag and the rule). */
    static Reply ruleInfo(Call c) {
        JsonObject item = c.data.inventory(c.str("cinvcode"));
        if (item == null) {
            return Reply.fail("存货[" + c.str("cinvcode") + "]不存在");
        }
        JsonObject rule = Rows.copy(c.data.section("barcodeRule"));
        rule.addProperty("cinvcode", Rows.s(item, "cinvcode"));
        rule.addProperty("bInvSN", Rows.b(item, "bserial"));
        return Reply.rows("BarCodeRule", Arrays.asList(rule)).with("bInvSN", Rows.b(item, "bserial"));
    }
}
