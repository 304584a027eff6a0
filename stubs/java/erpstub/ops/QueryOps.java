// Stand-in for the ERP back end: the query screens: warehouse goods, position ledger, barcode
// master pages, box contents, PDA operation records, voucher types and barcode scan history; stock by position is StockOps'.
package erpstub.ops;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import erpstub.Call;
import erpstub.ErpData;
import erpstub.OpRegistry;
import erpstub.Reply;
import erpstub.Rows;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Everything is read from the data as it stands: stock rows, the ledger moveStock writes, the barcode archive and
 * boxes, the scans recordScans keeps and the documents saveDocument keeps. Paged answers carry datacount (all
 * matches) and datas.Table (the page asked for); a paged query matching nothing is refused with a message.
 */
public final class QueryOps {
    private QueryOps() {
    }

    public static void register(OpRegistry r) {
        r.zipped("Common/GetWarehouseGoodsInfo/Get", QueryOps::warehouseGoods);
        r.zipped("Common/PosParameterInfo/Get", QueryOps::ledger);
        r.zipped("Common/PageBarcodeMain/Get", QueryOps::barcodePage);
        r.zipped("Common/BoxBarCodeInfo/Get", QueryOps::boxContents);
        r.zipped("Common/VouchTypeList", QueryOps::voucherTypes);
        r.zipped("Common/PDAOperationRecord/Get", QueryOps::operationRecords);
        r.zipped("Common/BarcodeDetail/Get", QueryOps::barcodeDetail);
        r.zipped("Common/BarcodeScanDetail/Get", QueryOps::scanDetail);
    }

    /**
     * cinvcode/barcode (the same text), cwhcode, banalysis (a known barcode stands for its item and batch),
     * islike (part of an item code or name): datas.Table = one row per stock row with iposiqty (on the row's
     * position) and iquantity (the item and batch in the warehouse), Table1 = [{totalqty}].
     */
    static Reply warehouseGoods(Call c) {
        ErpData d = c.data;
        String inv = c.str("cinvcode");
        String batch = null;
        boolean like = c.bool("islike");
        JsonObject bar = d.barcode(c.str("barcode"));
        if (bar != null && c.bool("banalysis")) {
            inv = Rows.s(bar, "cinvcode");
            batch = Rows.s(bar, "cbatch");
            like = false;
        }
        String wh = c.str("cwhcode");
        List<JsonObject> out = new ArrayList<>();
        double total = 0;
        for (JsonObject s : d.stockRows(wh.isEmpty() ? null : wh, null, null, batch)) {
            JsonObject item = d.inventory(Rows.s(s, "cinvcode"));
            double q = Rows.d(s, "iquantity");
            if (q == 0 || !itemMatch(s, item, inv, like)) {
                continue;
            }
            JsonObject o = named(d, s);
            o.addProperty("cPosCode", Rows.s(s, "cposcode"));
            o.add("iposiqty", Rows.num(q));
            o.add("iquantity", Rows.num(d.stockQty(Rows.s(s, "cwhcode"), null, Rows.s(s, "cinvcode"), Rows.s(s, "cbatch"))));
            out.add(o);
            total += q;
        }
        JsonObject t1 = new JsonObject();
        t1.add("totalqty", Rows.num(total));
        JsonObject datas = new JsonObject();
        datas.add("Table", Rows.array(out));
        datas.add("Table1", Rows.one(t1));
        return Reply.ok(datas);
    }

    /**
     * cwhcode, cposcode, cinvcode (empty = all), ddatefrom, ddateto: datas.Table1 = per item and batch an
     * opening row (期初结存, the stock less what moved since ddatefrom), one row per movement in the range
     * (INQTY or OUTQTY, CQTY the running balance) and a 合计 row; no Table1 when nothing matches.
     */
    static Reply ledger(Call c) {
        ErpData d = c.data;
        String wh = c.str("cwhcode");
        String pos = c.str("cposcode");
        String inv = c.str("cinvcode");
        String from = c.str("ddatefrom");
        String to = c.str("ddateto");
        Map<String, double[]> opening = new LinkedHashMap<>();   // item|batch -> {stock now}
        Map<String, List<JsonObject>> moves = new LinkedHashMap<>();
        for (JsonObject s : d.stockRows(null, null, null, null)) {
            if (Rows.eq(Rows.s(s, "cwhcode"), wh) && Rows.eq(Rows.s(s, "cposcode"), pos) && Rows.eq(Rows.s(s, "cinvcode"), inv)) {
                opening.computeIfAbsent(key(s), k -> new double[1])[0] += Rows.d(s, "iquantity");
            }
        }
        for (JsonObject l : d.rows("ledger")) {
            if (!Rows.eq(Rows.s(l, "cwhcode"), wh) || !Rows.eq(Rows.s(l, "cposcode"), pos) || !Rows.eq(Rows.s(l, "cinvcode"), inv)) {
                continue;
            }
            String day = Rows.s(l, "ddate");
            double[] o = opening.computeIfAbsent(key(l), k -> new double[1]);
            if (day.compareTo(from) >= 0) {
                o[0] -= Rows.d(l, "iquantity");
                if (to.isEmpty() || day.compareTo(to) <= 0) {
                    moves.computeIfAbsent(key(l), k -> new ArrayList<>()).add(l);
                }
            }
        }
        List<JsonObject> out = new ArrayList<>();
        for (Map.Entry<String, double[]> e : opening.entrySet()) {
            List<JsonObject> ms = moves.containsKey(e.getKey()) ? moves.get(e.getKey()) : new ArrayList<JsonObject>();
            double bal = e.getValue()[0];
            if (ms.isEmpty() && bal == 0) {
                continue;
            }
            String[] ib = e.getKey().split("\\|", -1);
            String name = Rows.s(d.inventory(ib[0]), "cinvname");
            out.add(ledgerRow(ib[0], name, ib[1], from, "期初结存", "", "", bal));
            double in = 0, outQty = 0;
            for (JsonObject m : ms) {
                double q = Rows.d(m, "iquantity");
                bal += q;
                in += Math.max(q, 0);
                outQty += Math.max(-q, 0);
                out.add(ledgerRow(ib[0], name, ib[1], Rows.s(m, "ddate"), Rows.s(m, "cvouchname") + " " + Rows.s(m, "ccode"),
                        q > 0 ? Rows.text(Rows.num(q)) : "", q < 0 ? Rows.text(Rows.num(-q)) : "", bal));
            }
            out.add(ledgerRow(ib[0], name, ib[1], to, "合计", Rows.text(Rows.num(in)), Rows.text(Rows.num(outQty)), bal));
        }
        JsonObject datas = new JsonObject();
        if (!out.isEmpty()) {
            datas.add("Table1", Rows.array(out));
        }
        return Reply.ok(datas);
    }

    private static String key(JsonObject r) {
        return Rows.s(r, "cinvcode") + "|" + Rows.s(r, "cbatch");
    }

    private static JsonObject ledgerRow(String inv, String name, String batch, String day, String memo, String in,
                                        String out, double balance) {
        JsonObject o = new JsonObject();
        o.addProperty("cInvCode", inv);
        o.addProperty("cInvName", name);
        o.addProperty("cBatch", batch);
        o.addProperty("dDate", day);
        o.addProperty("memo", memo);
        o.addProperty("INQTY", in);
        o.addProperty("OUTQTY", out);
        o.addProperty("CQTY", Rows.text(Rows.num(balance)));
        return o;
    }

    /**
     * searchval (part of a barcode, item code or item name; empty = all), pagesize, currentpage (from 1):
     * datacount and datas.Table = the archive barcodes of that page, with where they lie when in stock.
     */
    static Reply barcodePage(Call c) {
        ErpData d = c.data;
        String val = c.str("searchval");
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject b : d.rows("barcodes")) {
            JsonObject item = d.inventory(Rows.s(b, "cinvcode"));
            if (Rows.like(Rows.s(b, "cbarcode"), val) || Rows.like(Rows.s(b, "cinvcode"), val)
                    || Rows.like(Rows.s(item, "cinvname"), val)) {
                found.add(b);
            }
        }
        if (found.isEmpty()) {
            return Reply.fail("没有查询到条码[" + val + "]");
        }
        found.sort(Comparator.comparing(b -> Rows.s(b, "cbarcode")));
        List<JsonObject> page = new ArrayList<>();
        for (JsonObject b : c.page(found)) {
            JsonObject o = named(d, b);
            boolean in = "入库".equals(Rows.s(b, "clastscantype"));
            String wh = in ? Rows.s(b, "currentcwhcode") : "";
            String pos = in ? Rows.s(b, "currentcposcode") : "";
            o.addProperty("barcode", Rows.s(b, "cbarcode"));
            o.addProperty("cwhcode", wh);
            o.addProperty("cwhname", Rows.s(d.warehouse(wh), "cWhName"));
            o.addProperty("cPosCode", pos);
            o.addProperty("cposname", pos.isEmpty() ? "" : Rows.s(d.position(wh, pos), "cPosName"));
            o.add("posiquantity", Rows.num(pos.isEmpty() ? 0 : Rows.d(b, "iquantity")));
            page.add(o);
        }
        return Reply.table(page).count(found.size());
    }

    /** boxbarcode: datas.Table = what the box holds (BarCode, cInvCode, cInvName, cInvStd, cBatch, iquantity). */
    static Reply boxContents(Call c) {
        ErpData d = c.data;
        String code = c.str("boxbarcode");
        if (code.isEmpty()) {
            return Reply.fail("箱码不能为空");
        }
        JsonObject box = d.box(code);
        if (box == null) {
            return Reply.fail("箱码[" + code + "]不存在");
        }
        List<JsonObject> out = new ArrayList<>();
        addBox(d, box, out);
        return Reply.table(out);
    }

    private static void addBox(ErpData d, JsonObject box, List<JsonObject> out) {
        for (JsonElement e : Rows.arr(box, "barcodes")) {
            String code = Rows.text(e);
            JsonObject inner = d.barcode(code) == null ? d.box(code) : null;
            if (inner != null) {
                addBox(d, inner, out);
            } else {
                out.add(boxRow(d, code, d.barcode(code)));
            }
        }
        for (JsonObject item : Rows.list(Rows.arr(box, "items"))) {
            out.add(boxRow(d, "", item));
        }
    }

    private static JsonObject boxRow(ErpData d, String code, JsonObject row) {
        JsonObject item = d.inventory(Rows.s(row, "cinvcode"));
        JsonObject o = new JsonObject();
        o.addProperty("BarCode", code);
        o.addProperty("cInvCode", Rows.s(row, "cinvcode"));
        o.addProperty("cInvName", Rows.s(item, "cinvname"));
        o.addProperty("cInvStd", Rows.s(item, "cinvstd"));
        o.addProperty("cBatch", Rows.s(row, "cbatch"));
        o.add("iquantity", Rows.num(Rows.d(row, "iquantity")));
        return o;
    }

    /** GET: datas.Table1 = the seed's voucher types as {code, name}. */
    static Reply voucherTypes(Call c) {
        List<JsonObject> out = new ArrayList<>();
        for (Map.Entry<String, JsonElement> e : c.data.section("voucherTypes").entrySet()) {
            JsonObject o = new JsonObject();
            o.addProperty("code", e.getKey());
            o.addProperty("name", c.data.voucherName(e.getKey()));
            out.add(o);
        }
        return Reply.rows("Table1", out);
    }

    /**
     * vouchtype (code), ccode (part), cmaker (user code or name), begintime, endtime, pagesize, currentpage: the
     * documents the app saved, newest first: datacount and datas.Table rows {vid, ccode, pdamac, cmaker, ddate,
     * vouchtype (its name), rownumber}.
     */
    static Reply operationRecords(Call c) {
        ErpData d = c.data;
        String type = c.str("vouchtype");
        String from = c.str("begintime");
        String to = c.str("endtime");
        List<JsonObject> found = new ArrayList<>();
        for (Map.Entry<String, JsonElement> m : d.section("documents").entrySet()) {
            for (JsonObject doc : Rows.list(m.getValue().getAsJsonArray())) {
                JsonObject head = Rows.obj(doc, "head");
                String ccode = Rows.first(Rows.s(doc, "ccode"), Rows.s(head, "ccode"));
                String vt = voucherType(d, m.getKey(), doc, ccode);
                String maker = Rows.first(Rows.s(doc, "cmaker"), Rows.s(head, "cmaker"));
                String time = Rows.s(doc, "ufts");
                if (!Rows.eq(vt, type) || !Rows.like(ccode, c.str("ccode")) || !makerMatch(d, maker, c.str("cmaker"))
                        || time.compareTo(from) < 0 || (!to.isEmpty() && time.compareTo(to) > 0)) {
                    continue;
                }
                JsonObject o = new JsonObject();
                o.addProperty("vid", Rows.s(doc, "id"));
                o.addProperty("ccode", ccode);
                o.addProperty("pdamac", Rows.first(Rows.s(Rows.obj(doc, "barcodescandetails"), "computername"), Rows.s(doc, "computername")));
                o.addProperty("cmaker", maker);
                o.addProperty("ddate", Rows.first(Rows.s(head, "ddate"), time.length() >= 10 ? time.substring(0, 10) : time));
                o.addProperty("vouchtype", d.voucherName(vt));
                o.addProperty("ufts", time);
                found.add(o);
            }
        }
        if (found.isEmpty()) {
            return Reply.fail("没有查询到单据记录");
        }
        found.sort((a, b) -> Rows.s(b, "ufts").compareTo(Rows.s(a, "ufts")));
        for (int i = 0; i < found.size(); i++) {
            found.get(i).addProperty("rownumber", String.valueOf(i + 1));
        }
        return Reply.table(c.page(found)).count(found.size());
    }

    /** The voucher type of a saved document: its own field, else that of its ledger or scan rows, else by module. */
    private static String voucherType(ErpData d, String module, JsonObject doc, String ccode) {
        String t = Rows.first(Rows.s(doc, "cvouchtype"), Rows.first(Rows.s(Rows.obj(doc, "head"), "cvouchtype"), Rows.s(doc, "vouchtype")));
        for (String table : new String[]{"ledger", "scans"}) {
            for (JsonObject r : d.rows(table)) {
                if (t.isEmpty() && !ccode.isEmpty() && Rows.s(r, "ccode").equalsIgnoreCase(ccode)) {
                    t = Rows.s(r, "cvouchtype");
                }
            }
        }
        if (t.isEmpty()) {
            t = "BoxUp".equals(module) ? "KC01" : "StockTracking".equals(module) ? "18" : module;
        }
        return t;
    }

    private static boolean makerMatch(ErpData d, String maker, String filter) {
        JsonObject u = d.user(filter);
        return Rows.like(maker, filter) || (u != null && Rows.s(u, "username").equals(maker));
    }

    /**
     * barcode, cbatch, begindate, enddate, beginccode, endccode, cvouchtype, cdepcode, cinvcode, cwhcode, cmaker
     * (empty = any): datas.Table = the scans of saved documents, one per barcode and voucher.
     */
    static Reply barcodeDetail(Call c) {
        ErpData d = c.data;
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject s : scans(c, c.str("beginccode"), c.str("endccode"))) {
            String day = Rows.s(s, "dmaketime").length() >= 10 ? Rows.s(s, "dmaketime").substring(0, 10) : "";
            JsonObject head = documentHead(d, Rows.s(s, "ccode"));
            if (!Rows.eq(Rows.s(s, "barcode"), c.str("barcode")) || !Rows.eq(Rows.s(s, "cbatch"), c.str("cbatch"))
                    || !Rows.eq(Rows.s(s, "cinvcode"), c.str("cinvcode")) || !Rows.eq(Rows.s(s, "cwhcode"), c.str("cwhcode"))
                    || !Rows.eq(Rows.s(head, "cdepcode"), c.str("cdepcode")) || !makerMatch(d, Rows.s(s, "cmaker"), c.str("cmaker"))
                    || day.compareTo(c.str("begindate")) < 0 || (!c.str("enddate").isEmpty() && day.compareTo(c.str("enddate")) > 0)) {
                continue;
            }
            JsonObject o = named(d, s);
            String vc = Rows.first(Rows.s(head, "cvencode"), Rows.s(head, "ccuscode"));
            o.addProperty("cdepcode", Rows.s(head, "cdepcode"));
            o.addProperty("cdepname", Rows.s(d.find("departments", "cDepCode", Rows.s(head, "cdepcode")), "cDepName"));
            o.addProperty("cvencuscode", vc);
            o.addProperty("cvencusname", Rows.first(Rows.s(d.find("vendors", "cVenCode", vc), "cVenName"),
                    Rows.s(d.find("customers", "ccuscode", vc), "ccusname")));
            o.addProperty("isredvouch", Rows.b(s, "isred") ? "1" : "0");
            out.add(o);
        }
        return Reply.table(out);
    }

    /** cvouchtype, beginccode, endccode: datas.Table = the scanned rows of those vouchers. */
    static Reply scanDetail(Call c) {
        ErpData d = c.data;
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject s : scans(c, c.str("beginccode"), c.str("endccode"))) {
            JsonObject o = named(d, s);
            JsonObject item = d.inventory(Rows.s(s, "cinvcode"));
            o.addProperty("ccomunitcode", Rows.s(item, "ccomunitcode"));
            o.addProperty("voucherdate", Rows.first(Rows.s(documentHead(d, Rows.s(s, "ccode")), "ddate"),
                    Rows.s(s, "dmaketime").length() >= 10 ? Rows.s(s, "dmaketime").substring(0, 10) : ""));
            out.add(o);
        }
        return Reply.table(out);
    }

    /** The scan records of the request's cvouchtype (empty = any) whose ccode lies in [begin, end] (empty = open). */
    private static List<JsonObject> scans(Call c, String begin, String end) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject s : c.data.rows("scans")) {
            String code = Rows.s(s, "ccode");
            if (Rows.eq(Rows.s(s, "cvouchtype"), c.str("cvouchtype")) && code.compareToIgnoreCase(begin) >= 0
                    && (end.isEmpty() || code.compareToIgnoreCase(end) <= 0)) {
                out.add(s);
            }
        }
        return out;
    }

    /** The head (or the top level) of the saved document with this code in any module; empty when none. */
    private static JsonObject documentHead(ErpData d, String ccode) {
        for (Map.Entry<String, JsonElement> m : d.section("documents").entrySet()) {
            JsonObject doc = d.document(m.getKey(), ccode);
            if (doc != null) {
                return doc.has("head") ? Rows.obj(doc, "head") : doc;
            }
        }
        return new JsonObject();
    }

    // ---------------------------------------------------------------- shared

    private static boolean itemMatch(JsonObject row, JsonObject item, String inv, boolean like) {
        String code = Rows.s(row, "cinvcode");
        return like ? Rows.like(code, inv) || Rows.like(Rows.s(item, "cinvname"), inv) : Rows.eq(code, inv);
    }

    /** A copy of a row with the names of its item, warehouse and position. */
    private static JsonObject named(ErpData d, JsonObject row) {
        JsonObject o = Rows.copy(row);
        JsonObject item = d.inventory(Rows.s(row, "cinvcode"));
        o.addProperty("cinvname", Rows.s(item, "cinvname"));
        o.addProperty("cinvstd", Rows.s(item, "cinvstd"));
        o.addProperty("cwhname", Rows.s(d.warehouse(Rows.s(row, "cwhcode")), "cWhName"));
        o.addProperty("cposname", Rows.s(d.position(Rows.s(row, "cwhcode"), Rows.s(row, "cposcode")), "cPosName"));
        return o;
    }
}
