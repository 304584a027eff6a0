// Stand-in for the ERP back end: the inbound documents - purchase arrival with
// its returns and rejections, outsourced arrival and rejection, purchase receipt, finished-goods receipt and
// other inbound: the source bills they refer to, their lists, one document, save and audit.
package erpstub.ops;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import erpstub.Call;
import erpstub.ErpData;
import erpstub.OpRegistry;
import erpstub.Reply;
import erpstub.Rows;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Source bills are the seed's "bills" (purchaseOrder, arrival, omOrder, omArrival, productionOrder, inspection,
 * reject, otherIn). A refer answers datas.list (one row per bill with an open line) or, for gettype DETAIL,
 * datas.head + datas.body (the open lines: inquantity = what is still open, the source row id under autoid and
 * the key the app keeps it under - iposid, iarrsid, iomodid, impoids). A save books the lines against their
 * source rows (iexecqty; more than is open is refused), records the document under documents.&lt;module&gt;, puts
 * receipts into stock and records the scanned barcodes. Arrivals and rejections move no stock, as in the ERP.
 */
public final class InboundOps {
    private InboundOps() {
    }

    /** What a save creates. */
    private static final class Doc {
        final String module;
        final String vouchtype;
        final String prefix;
        final String name;
        final boolean stock;
        final boolean red;
        /** Kind of seeded open vouchers of this type (listed and audited like saved ones), or null. */
        final String own;

        Doc(String module, String vouchtype, String prefix, String name, boolean stock, boolean red, String own) {
            this.module = module;
            this.vouchtype = vouchtype;
            this.prefix = prefix;
            this.name = name;
            this.stock = stock;
            this.red = red;
            this.own = own;
        }
    }

    static final Doc ARRIVAL = new Doc("PurchaseArrival", "98", "DH", "到货单", false, false, "arrival");
    static final Doc ARRIVAL_RETURN = new Doc("PurchaseArrival", "98", "TH", "到货退回单", false, true, "arrival");
    static final Doc REFUSE = new Doc("PurchaseRefuse", "98", "JS", "拒收单", false, false, null);
    static final Doc OM_ARRIVAL = new Doc("OMArrival", "97", "WWDH", "委外到货单", false, false, "omArrival");
    static final Doc OM_RETURN = new Doc("OMArrival", "97", "WWTH", "委外到货退回单", false, true, "omArrival");
    static final Doc OM_REFUSE = new Doc("OMRefuse", "97", "WWJS", "委外拒收单", false, false, null);
    static final Doc PUR_IN = new Doc("PurStockIn", "01", "CGRK", "采购入库单", true, false, null);
    static final Doc PRD_IN = new Doc("ProductIn", "10", "CPRK", "产成品入库单", true, false, null);
    static final Doc OTHER_IN = new Doc("OtherIn", "08", "QTRK", "其他入库单", true, false, "otherIn");

    /** Every kind of source bill a body line can be booked against (their autoids are unique). */
    private static final List<String> SOURCE_KINDS = Arrays.asList("purchaseOrder", "arrival", "omOrder", "omArrival",
            "productionOrder", "inspection", "reject", "otherIn", "borrowOut");
    /** Keys a body line may carry its source row id under, in the order they are read. */
    private static final String[] ROW_KEYS = {"iposid", "iarrsid", "iomodid", "impoids", "autoid", "bodyautoid",
            "isourceautoid", "csrcsubid"};

    /** The names a source bill's code goes by in the pickers of each kind. */
    private static final Map<String, String[]> ALIASES = new LinkedHashMap<>();

    static {
        ALIASES.put("purchaseOrder", new String[]{"cordercode", "cpoid", "cpocode"});
        ALIASES.put("arrival", new String[]{"carrcode", "carvcode"});
        ALIASES.put("omOrder", new String[]{"cpocode", "cordercode"});
        ALIASES.put("omArrival", new String[]{"carrcode"});
        ALIASES.put("productionOrder", new String[]{"mocode", "cmocode", "cmpocode"});
        ALIASES.put("inspection", new String[]{"ccheckcode", "chkcode"});
        ALIASES.put("reject", new String[]{"crejectcode"});
    }

    /** A refer's source: the bill kind, the request keys holding its codes, and the row id key the app reads. */
    private static final class Source {
        final String kind;
        final String[] codeKeys;
        final String rowKey;

        Source(String kind, String rowKey, String... codeKeys) {
            this.kind = kind;
            this.rowKey = rowKey;
            this.codeKeys = codeKeys;
        }
    }

    public static void register(OpRegistry r) {
        r.zipped("PurchaseArrival/Refer/Get", c -> refer(c, arrivalSource(c.str("sourcetype"))));
        r.zipped("PurchaseArrival/GetList", c -> list(c, ARRIVAL));
        r.zipped("PurchaseArrival/Get", c -> get(c, ARRIVAL));
        r.zipped("PurchaseArrival/GetHeadInfoForASN", InboundOps::asnHead);
        r.zipped("PurchaseArrival/Add", c -> save(c, ARRIVAL));
        r.zipped("PurchaseArrival/RetAdd", c -> save(c, ARRIVAL_RETURN));
        r.zipped("PurchaseArrival/RefuseAdd", c -> save(c, REFUSE));
        r.zipped("PurchaseArrival/Audit", c -> audit(c, ARRIVAL));
        r.zipped("PurchaseArrival/OM/GetList", c -> list(c, OM_ARRIVAL));
        r.zipped("PurchaseArrival/OM/Add", c -> save(c, OM_ARRIVAL));
        r.zipped("PurchaseArrival/OM/RetAdd", c -> save(c, OM_RETURN));
        r.zipped("PurchaseArrival/OM/RefuseAdd", c -> save(c, OM_REFUSE));
        r.zipped("PurchaseArrival/OM/Audit", c -> audit(c, OM_ARRIVAL));

        // As coded, the app sends its list-style bodies to GetByCode and its refer bodies to GetList.
        r.zipped("PurStockIn/GetByCode", c -> isRefer(c) ? refer(c, purInSource(c.str("sourcetype")))
                : c.str("cgettype").equalsIgnoreCase("list") ? list(c, PUR_IN) : get(c, PUR_IN));
        r.zipped("PurStockIn/GetList", c -> isRefer(c) ? refer(c, purInSource(c.str("sourcetype"))) : list(c, PUR_IN));
        r.zipped("PurStockIn/Refer/Get", c -> refer(c, purInSource(c.str("sourcetype"))));
        r.zipped("PurStockIn/Add", c -> save(c, PUR_IN));
        r.zipped("PurStockIn/Audit", c -> audit(c, PUR_IN));

        r.zipped("ProductIn/Refer/Get", c -> refer(c, productInSource(c.str("sourcetype"))));
        r.zipped("ProductIn/GetList", c -> list(c, PRD_IN));
        r.zipped("ProductIn/Get", c -> get(c, PRD_IN));
        r.zipped("ProductIn/Add", c -> save(c, PRD_IN));
        r.zipped("ProductIn/AddMulti", c -> save(c, PRD_IN));
        r.zipped("ProductIn/Audit", c -> audit(c, PRD_IN));

        r.zipped("OtherIn/GetList", c -> list(c, OTHER_IN));
        r.zipped("OtherIn/Get", c -> get(c, OTHER_IN));
        r.zipped("OtherIn/GetBorrowOutBackInfo", InboundOps::borrowBack);
        r.zipped("OtherIn/Add", c -> save(c, OTHER_IN));
        r.zipped("OtherIn/Audit", c -> audit(c, OTHER_IN));
    }

    private static boolean isRefer(Call c) {
        return !c.str("vouchertype").isEmpty() && !c.str("sourcetype").isEmpty();
    }

    /** PurchaseArrival/Refer/Get source types (the app sends "1" for every red lookup of arrivals). */
    private static Source arrivalSource(String t) {
        switch (t) {
            case "0":
                return new Source("purchaseOrder", "iposid", "cpocode", "ccode");
            case "5":
            case "6":
                return new Source("omOrder", "iposid", "ccode", "cCode", "cpocode");
            case "7":
            case "8":
                return new Source("omArrival", "autoid", "carrcode", "ccode");
            default:
                return new Source("arrival", "autoid", "carrcode", "cArrCode", "cpocode", "ccode");
        }
    }

    /** PurStockIn source types (refer vouchertype 01). */
    private static Source purInSource(String t) {
        switch (t) {
            case "0":
                return new Source("purchaseOrder", "iposid", "cpocodefrom", "ccode");
            case "1":
            case "6":
                return new Source("arrival", "iarrsid", "carrcodefrom", "cArrCodeFrom", "ccode");
            case "2":
                return new Source("omOrder", "iomodid", "ccodefrom", "dOmCodeFrom");
            case "3":
                return new Source("omArrival", "iarrsid", "ccodefrom");
            case "5":
                return new Source("reject", "autoid", "crejectcodefrom");
            default:
                return new Source("inspection", "autoid", "ccodefrom", "ccodes", "qccodes", "cArrCodeFrom");
        }
    }

    /** ProductIn source types: 0 production order, the others product inspection. */
    private static Source productInSource(String t) {
        return "0".equals(t) ? new Source("productionOrder", "impoids", "cmocodefrom", "cmocode", "ccode")
                : new Source("inspection", "autoid", "ccodefrom", "chkcode", "ccheckcode", "cmocode");
    }

    // ---------------------------------------------------------------- refer

    /**
     * Bills of the source kind filtered by the request: codes (comma lists), vendor, department, item, chosen
     * rows (PoDids, OmDIds, MoDids, ... as comma lists of row ids), dates (ddatefrom/to on the bill,
     * arrivedatefrom/to on a line's darrivedate), and only open lines unless ShowClosed. A red request (bred)
     * lists what was executed and can be returned.
     */
    static Reply refer(Call c, Source src) {
        ErpData d = c.data;
        boolean detail = c.str("gettype").equalsIgnoreCase("detail");
        boolean red = Rows.flag(c.param("bred"));
        List<String> codes = new ArrayList<>();
        for (String k : src.codeKeys) {
            codes.addAll(Rows.split(c.param(k)));
        }
        List<String> rowIds = new ArrayList<>();
        for (String k : new String[]{"PoDids", "PoAutoIds", "OmDIds", "OmArrDIds", "MoDids", "ArrAutoIds"}) {
            rowIds.addAll(Rows.split(c.param(k)));
        }
        String vendor = c.param("cvencode", "vendor", "cVenCode");
        String dep = c.param("cdepcode", "DeptCode");
        String inv = c.param("cinvcode", "ProInvCode");
        boolean showClosed = c.param("ShowClosed").equals("1");
        List<JsonObject> heads = new ArrayList<>();
        List<JsonObject> body = new ArrayList<>();
        for (JsonObject bill : d.bills(src.kind)) {
            if (!codes.isEmpty() && !Rows.in(codes, Rows.s(bill, "ccode")) || !Rows.eq(Rows.s(bill, "cvencode"), vendor)
                    || !Rows.eq(Rows.s(bill, "cdepcode"), dep) || !Rows.inRange(Rows.s(bill, "ddate"), c.param("ddatefrom"), c.param("ddateto"))) {
                continue;
            }
            List<JsonObject> lines = new ArrayList<>();
            for (JsonObject l : ErpData.lines(bill)) {
                double open = red ? Rows.d(l, "iexecqty") : ErpData.openQty(l);
                if ((open <= 0 && !showClosed) || !rowIds.isEmpty() && !rowIds.contains(Rows.s(l, "autoid"))
                        || !inv.isEmpty() && !Rows.split(inv).contains(Rows.s(l, "cinvcode"))
                        || !Rows.inRange(Rows.s(l, "darrivedate"), c.param("arrivedatefrom"), c.param("arrivedateto"))) {
                    continue;
                }
                lines.add(line(d, bill, l, src, open));
            }
            if (lines.isEmpty()) {
                continue;
            }
            JsonObject h = head(d, bill, src);
            h.addProperty("cinvcode", Rows.s(lines.get(0), "cinvcode"));
            h.addProperty("cinvname", Rows.s(lines.get(0), "cinvname"));
            heads.add(h);
            body.addAll(lines);
        }
        return Reply.refer(heads, body, detail);
    }

    /** A source bill's head as the app reads it: its code under every name the pickers use, and names. */
    private static JsonObject head(ErpData d, JsonObject bill, Source src) {
        JsonObject h = named(d, ErpData.head(bill));
        String code = Rows.s(bill, "ccode");
        for (String k : ALIASES.getOrDefault(src.kind, new String[0])) {
            if (!h.has(k)) {
                h.addProperty(k, code);
            }
        }
        h.addProperty("csrccode", code);
        if (src.kind.equals("productionOrder")) {
            h.addProperty("moid", Rows.s(bill, "id"));
        }
        h.addProperty("darvdate", Rows.s(bill, "ddate"));
        h.addProperty("csourcekind", src.kind);
        h.addProperty("istatus", Rows.s(bill, "chandler").isEmpty() ? "开立" : "审核");
        return h;
    }

    /** An open line for the body's task list: head fields, item names, open quantity (none of it scanned yet), row ids. */
    private static JsonObject line(ErpData d, JsonObject bill, JsonObject l, Source src, double open) {
        JsonObject o = Rows.putAll(named(d, ErpData.head(bill)), l, "materials");
        Rows.fill(o, d.inventory(Rows.s(l, "cinvcode")), "cinvname", "cinvstd", "cinvm_unit", "cinva_unit", "cgroupcode",
                "igrouptype", "ccomunitcode", "binvbatch", "bserial", "binvquality");
        for (String k : ROW_KEYS) {
            o.remove(k); // the source line's own links to its sources; the app keeps this line's id below
        }
        ErpData.openRow(o, bill, l, src.rowKey, open);
        o.addProperty("ccode", Rows.s(bill, "ccode"));
        o.addProperty("csrccode", Rows.s(bill, "ccode"));
        o.addProperty("cordercode", Rows.first(Rows.s(l, "cordercode"), Rows.s(bill, "ccode")));
        o.add("ireceivedqty", Rows.num(open));
        o.addProperty("iscanedquantity", 0); // what is executed is out of inquantity already; nothing is scanned against it yet
        if (!o.has("bgsp")) {
            o.addProperty("bgsp", 0);
        }
        return o;
    }

    /** Adds the names of the codes a head carries (vendor, department, person, purchase type, warehouse). */
    private static JsonObject named(ErpData d, JsonObject h) {
        d.named(h, "vendors", "departments", "persons", "purchaseTypes", "warehouses");
        JsonObject wh = d.warehouse(Rows.s(h, "cwhcode"));
        if (wh != null) {
            h.addProperty("bWhPos", Rows.b(wh, "bWhPos"));
        }
        return h;
    }

    /** ASN head info of a purchase order ({id, ccode}): datas.Table = [{iposid, cordercode, vendor, ...}]. */
    static Reply asnHead(Call c) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject bill : c.data.bills("purchaseOrder")) {
            if (Rows.s(bill, "ccode").equalsIgnoreCase(c.str("ccode")) || Rows.s(bill, "id").equals(c.str("id"))) {
                JsonObject h = head(c.data, bill, new Source("purchaseOrder", "iposid"));
                h.addProperty("iposid", Rows.s(bill, "id"));
                out.add(h);
            }
        }
        return Reply.table(out);
    }

    /** Borrowed goods coming back (sourcetype HYJCGH005): datas.Table of the bills "borrowOut", lines for detail. */
    static Reply borrowBack(Call c) {
        Source src = new Source("borrowOut", "autoid", "ccode");
        boolean detail = c.str("gettype").equalsIgnoreCase("detail");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject bill : c.data.bills("borrowOut")) {
            if (!Rows.like(Rows.s(bill, "ccode"), c.param("ccode")) || detail && !Rows.eq(Rows.s(bill, "id"), c.param("id"))
                    || !Rows.inRange(Rows.s(bill, "ddate"), c.param("bbdatefrom"), c.param("bbdateto"))) {
                continue;
            }
            if (!detail) {
                out.add(head(c.data, bill, src));
                continue;
            }
            for (JsonObject l : ErpData.lines(bill)) {
                if (ErpData.openQty(l) > 0) {
                    out.add(line(c.data, bill, l, src, ErpData.openQty(l)));
                }
            }
        }
        if (!detail) {
            return Reply.table(out);
        }
        JsonObject datas = new JsonObject();
        datas.add("Table", Rows.array(out));
        datas.add("body", Rows.array(out));
        return Reply.ok(datas);
    }

    // ---------------------------------------------------------------- documents of a kind

    /** The seeded open vouchers of the kind and its saved documents, as {head, body, ref, seeded}. */
    private static List<JsonObject> vouchers(ErpData d, Doc doc) {
        return d.vouchers(doc.own, doc.module, null, h -> named(d, h));
    }

    /** X/GetList: {ccode, cvencode, cwhcode, cbuscode, cBusType, istatus, params{bred}} -> datas.list of heads. */
    static Reply list(Call c, Doc doc) {
        List<JsonObject> out = new ArrayList<>();
        boolean open = c.str("istatus").equals("开立");
        String bred = c.param("bred");
        for (JsonObject v : vouchers(c.data, doc)) {
            JsonObject h = Rows.obj(v, "head");
            JsonObject ref = Rows.obj(v, "ref");
            boolean audited = !Rows.s(ref, "chandler").isEmpty();
            if (!Rows.like(Rows.s(h, "ccode"), c.str("ccode")) || !Rows.eq(Rows.s(h, "cvencode"), c.str("cvencode"))
                    || !Rows.eq(Rows.s(h, "cwhcode"), c.str("cwhcode")) || !Rows.eq(Rows.s(h, "cbuscode"), c.str("cbuscode"))
                    || !Rows.eq(Rows.s(h, "cbustype"), c.str("cBusType")) || open && audited
                    || !bred.isEmpty() && Rows.b(ref, "isred") != Rows.flag(bred)
                    || !Rows.inRange(Rows.s(h, "ddate"), c.str("ddatefrom"), c.str("ddateto"))) {
                continue;
            }
            out.add(ErpData.headOf(h, ref));
        }
        return Reply.list(out);
    }

    /** X/Get: one voucher by ccode -> datas {head:[head], body:[lines with inquantity/innum/cCode/bgsp]}. */
    static Reply get(Call c, Doc doc) {
        String code = c.str("ccode");
        JsonObject v = ErpData.voucher(vouchers(c.data, doc), "", Arrays.asList(code));
        if (v == null) {
            return Reply.fail(doc.name + "[" + code + "]不存在");
        }
        JsonObject h = ErpData.headOf(Rows.obj(v, "head"), Rows.obj(v, "ref"));
        List<JsonObject> body = new ArrayList<>();
        for (JsonObject l : Rows.list(Rows.arr(v, "body"))) {
            JsonObject o = Rows.putAll(named(c.data, Rows.copy(h)), l);
            o.add("inquantity", Rows.num(ErpData.openQty(l)));
            o.add("innum", Rows.num(Rows.d(l, "inum")));
            o.addProperty("bodyautoid", Rows.s(l, "autoid"));
            o.addProperty("cCode", Rows.s(h, "ccode")); // the voucher's own code (a line's ccode may name its source)
            if (!o.has("bgsp")) {
                o.addProperty("bgsp", 0);
            }
            body.add(o);
        }
        return Reply.headBody(Arrays.asList(h), body);
    }

    // ---------------------------------------------------------------- save and audit

    /**
     * {vouchers:[{head, body[], positions, serials, barcodescandetails, bred, guid, ...}]}: each voucher is
     * checked whole first (see {@link #check}), then saved with a new code; a guid sent again answers with the
     * voucher saved before.
     */
    static Reply save(Call c, Doc doc) {
        ErpData d = c.data;
        List<JsonObject> vouchers = c.vouchers();
        if (vouchers.isEmpty()) {
            return Reply.fail("没有要保存的" + doc.name);
        }
        List<String> saved = new ArrayList<>();
        for (JsonObject v : vouchers) {
            String done = d.savedCode(doc.module, v);
            if (done != null) {
                saved.add(done);
                continue;
            }
            JsonObject head = Rows.objOrEmpty(v, "head");
            boolean red = doc.red || Rows.b(v, "bred") || Rows.b(head, "bred");
            List<JsonObject> body = Rows.list(Rows.arr(v, "body"));
            Map<String, String> kindOf = new LinkedHashMap<>();
            String err = check(d, doc, head, body, red, kindOf);
            if (err != null) {
                return Reply.fail(err);
            }
            String ccode = d.nextCode(doc.prefix);
            post(c, doc, Rows.copy(v), head, body, red, kindOf, ccode);
            saved.add(ccode);
        }
        return Reply.saved("保存成功，" + (vouchers.size() > 1 ? "单据号：" : doc.name + "号："), saved);
    }

    /**
     * null when the lines may be booked, else the ERP's message: the body is empty, an item is unknown, a
     * quantity is 0, a receipt has no known warehouse, a source row is unknown or would be booked past what is
     * still open on it (on a red voucher: past what was executed). kindOf gets each source row's bill kind.
     */
    private static String check(ErpData d, Doc doc, JsonObject head, List<JsonObject> body, boolean red,
                                Map<String, String> kindOf) {
        if (body.isEmpty()) {
            return doc.name + "表体不能为空";
        }
        Map<String, Double> booked = new LinkedHashMap<>();
        for (JsonObject l : body) {
            double q = qty(l, red);
            String err = d.lineError(Rows.s(l, "cinvcode"), q,
                    doc.stock ? Rows.first(Rows.s(l, "cwhcode"), Rows.s(head, "cwhcode")) : null);
            if (err != null) {
                return err;
            }
            String id = ErpData.sourceRow(l, ROW_KEYS);
            if (id.isEmpty()) {
                continue;
            }
            String kind = kindOfRow(d, id);
            if (kind == null) {
                return "来源单据行[" + id + "]不存在";
            }
            kindOf.put(id, kind);
            booked.merge(id, q, Double::sum);
        }
        for (Map.Entry<String, Double> e : booked.entrySet()) {
            JsonObject src = d.billLine(kindOf.get(e.getKey()), e.getKey());
            double open = e.getValue() >= 0 ? ErpData.openQty(src) : Rows.d(src, "iexecqty");
            if (Math.abs(e.getValue()) > open + 1e-9) {
                return "存货[" + Rows.s(src, "cinvcode") + "]数量" + Rows.text(Rows.num(Math.abs(e.getValue())))
                        + "超过来源单据[" + Rows.s(d.billOfLine(kindOf.get(e.getKey()), e.getKey()), "ccode") + "]未执行数量"
                        + Rows.text(Rows.num(open));
            }
        }
        return null;
    }

    /**
     * Records the checked voucher under documents.&lt;module&gt; with code ccode (lines get their signed quantity,
     * their source row as isourceautoid and a new autoid), books the lines on their source rows, puts a receipt
     * into stock and records the scanned barcodes. Returns the recorded document.
     */
    private static JsonObject post(Call c, Doc doc, JsonObject v, JsonObject head, List<JsonObject> body, boolean red,
                                   Map<String, String> kindOf, String ccode) {
        ErpData d = c.data;
        JsonArray lines = new JsonArray();
        for (JsonObject l : body) {
            JsonObject o = Rows.copy(l);
            o.add("iquantity", Rows.num(qty(l, red)));
            o.add("inum", Rows.num(red ? -Math.abs(Rows.d(l, "inum")) : Rows.d(l, "inum")));
            o.addProperty("isourceautoid", ErpData.sourceRow(l, ROW_KEYS));
            lines.add(o);
        }
        v.add("body", lines);
        JsonObject h = d.saveVoucher(doc.module, v, head, ccode, doc.vouchtype, doc.name, red, c.userName());
        for (JsonObject l : Rows.list(lines)) {
            String src = Rows.s(l, "isourceautoid");
            if (kindOf.containsKey(src)) {
                d.addExecuted(kindOf.get(src), src, Rows.d(l, "iquantity"));
            }
        }
        if (doc.stock) {
            d.postVoucher(doc.vouchtype, ccode, v, 1);
        }
        d.recordScans(doc.vouchtype, ccode, h, Rows.obj(v, "barcodescandetails"), red, c.userName());
        return v;
    }

    /** The line's quantity: negative on a red voucher whatever sign the app sent. */
    private static double qty(JsonObject l, boolean red) {
        double q = Rows.d(l, "iquantity");
        return red ? -Math.abs(q) : q;
    }

    private static String kindOfRow(ErpData d, String id) {
        for (String k : SOURCE_KINDS) {
            if (d.billLine(k, id) != null) {
                return k;
            }
        }
        return null;
    }

    /**
     * X/Audit {id, ufts, ccode, barcodescandetails, baudit}: the saved or seeded open voucher (by id, else by
     * code) is marked audited by the user; an unknown or already audited one is refused. A seeded open voucher
     * audited with scanned rows (details: the scanned lines, each naming the voucher row it went to) is received
     * by them: they are checked and booked like a save's lines against the voucher's rows and recorded as the
     * audited document under documents.&lt;module&gt; with the voucher's code.
     */
    static Reply audit(Call c, Doc doc) {
        String id = c.str("id");
        JsonObject v = ErpData.voucher(vouchers(c.data, doc), id, Rows.split(c.str("ccode")));
        if (v == null) {
            return Reply.fail(doc.name + "[" + (id.isEmpty() ? c.str("ccode") : id) + "]不存在");
        }
        JsonObject ref = Rows.obj(v, "ref");
        if (!Rows.s(ref, "chandler").isEmpty()) {
            return Reply.fail(doc.name + "[" + Rows.s(ref, "ccode") + "]已审核");
        }
        JsonObject scans = c.obj("barcodescandetails");
        List<JsonObject> scanned = Rows.objects(scans, "details");
        if (Rows.b(v, "seeded") && !scanned.isEmpty()) {
            JsonObject head = named(c.data, ErpData.head(ref));
            boolean red = Rows.b(c.body, "bred");
            Map<String, String> kindOf = new LinkedHashMap<>();
            String err = check(c.data, doc, head, scanned, red, kindOf);
            if (err != null) {
                return Reply.fail(err);
            }
            JsonObject audited = new JsonObject();
            audited.add("barcodescandetails", scans);
            audited.addProperty("chandler", c.userName());
            audited.addProperty("dverifydate", ErpData.today());
            post(c, doc, audited, head, scanned, red, kindOf, Rows.s(ref, "ccode"));
        } else {
            c.data.recordScans(doc.vouchtype, Rows.s(ref, "ccode"), Rows.obj(v, "head"), scans, Rows.b(ref, "isred"),
                    c.userName());
        }
        ref.addProperty("chandler", c.userName());
        ref.addProperty("dverifydate", ErpData.today());
        return Reply.saved("审核成功，" + doc.name + "号：" + Rows.s(ref, "ccode"));
    }
}
