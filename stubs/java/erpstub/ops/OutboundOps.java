// Stand-in for the ERP back end: the outbound documents - sales out,
// material issue, other outbound, dispatch and sales return, e-commerce order check and ship: the source bills
// they refer to, their lists, one document, save and audit.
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
 * Source bills are the seed's "bills": dispatch (for sales out), productionOrder (its lines' "materials"),
 * omOrder, materialApp, replenishApp (for material issue), borrowOut (other outbound), salesOrder (dispatch),
 * ebOrder (e-commerce orders); open vouchers of the ERP itself are saleOut, materialOut, otherOut, dispatch.
 * A refer answers datas.list (one row per bill, or per production order line, with an open line) or, for
 * gettype detail, datas.head + datas.body (the open lines: inquantity = what is still open, the row id under
 * autoid and under the key the app keeps it: idlsid, imaids, iomodid, isosid). A save is checked whole
 * (items, warehouse, quantities not past what is open on the source rows nor past the stock on hand), then
 * recorded under documents.&lt;module&gt; with a new code, takes the goods out of stock (a red one puts them
 * back), books the executed quantities on the source rows and records the scanned barcodes. An audit of an
 * open voucher the ERP held before (seeded) books the scanned quantities the same way; one the app saved was
 * booked at its save and is only marked audited.
 */
public final class OutboundOps {
    private OutboundOps() {
    }

    /** What a save creates. */
    private static final class Doc {
        final String module;
        final String vouchtype;
        final String prefix;
        final String name;
        /** Kind of seeded open vouchers of this type (listed, got and audited like saved ones). */
        final String own;
        /** Source bill kinds a line may be booked against. */
        final List<String> sources;

        Doc(String module, String vouchtype, String prefix, String name, String own, String... sources) {
            this.module = module;
            this.vouchtype = vouchtype;
            this.prefix = prefix;
            this.name = name;
            this.own = own;
            this.sources = Arrays.asList(sources);
        }
    }

    static final Doc SALE_OUT = new Doc("SaleOut", "32", "XSCK", "销售出库单", "saleOut", "dispatch");
    static final Doc MAT_OUT = new Doc("MaterialOut", "11", "CLCK", "材料出库单", "materialOut",
            "materialApp", "replenishApp", "productionOrder", "omOrder");
    static final Doc OTHER_OUT = new Doc("OtherOut", "09", "QTCK", "其他出库单", "otherOut", "borrowOut", "otherOut");
    static final Doc DISPATCH = new Doc("Dispatch", "05", "FH", "发货单", "dispatch", "salesOrder");
    static final Doc DISPATCH_RTN = new Doc("Dispatch", "05", "TH", "退货单", "dispatch", "dispatch");

    /** Keys a body line may carry its source row id under, in the order they are read. */
    private static final String[] ROW_KEYS = {"idlsid", "imaids", "iomodid", "isosid", "allocateid", "autoid",
            "bodyautoid", "isourceautoid"};

    /** A refer's source: the bill kind, the request keys holding its codes, the row id key the app reads. */
    private static final class Source {
        final String kind;
        final String rowKey;
        final String codeName;
        final String[] codeKeys;

        Source(String kind, String rowKey, String codeName, String... codeKeys) {
            this.kind = kind;
            this.rowKey = rowKey;
            this.codeName = codeName;
            this.codeKeys = codeKeys;
        }
    }

    public static void register(OpRegistry r) {
        r.zipped("SaleOut/Refer/Get", c -> refer(c, saleOutSource(c.str("sourcetype"))));
        r.zipped("SaleOut/GetList", c -> list(c, SALE_OUT));
        r.zipped("SaleOut/Get", c -> get(c, SALE_OUT));
        r.zipped("SaleOut/Add", c -> save(c, SALE_OUT));
        r.zipped("SaleOut/Audit", c -> audit(c, SALE_OUT));
        r.zipped("SaleOut/BatchAudit", OutboundOps::batchAudit);

        r.zipped("MaterialOut/Refer/Get", c -> refer(c, materialOutSource(c.str("sourcetype"))));
        r.zipped("MaterialOut/GetList", c -> list(c, MAT_OUT));
        r.zipped("MaterialOut/Get", c -> get(c, MAT_OUT));
        r.zipped("MaterialOut/MomOrderDetail/Get", OutboundOps::momOrderDetail);
        r.zipped("MaterialOut/Add", c -> save(c, MAT_OUT));
        r.zipped("MaterialOut/Audit", c -> audit(c, MAT_OUT));

        r.zipped("OtherOut/GetList", c -> list(c, OTHER_OUT));
        r.zipped("OtherOut/Get", c -> get(c, OTHER_OUT));
        r.zipped("OtherOut/GetBorrowOutInfo", OutboundOps::borrowOut);
        r.zipped("OtherOut/Add", c -> save(c, OTHER_OUT));
        r.zipped("OtherOut/Audit", c -> audit(c, OTHER_OUT));

        r.zipped("Dispatch/Refer/Get", c -> refer(c, dispatchSource(c.str("sourcetype"))));
        r.zipped("Dispatch/GetList", c -> list(c, DISPATCH));
        r.zipped("Dispatch/Get", c -> get(c, DISPATCH));
        r.zipped("Dispatch/Rtn/GetList", c -> refer(c, dispatchSource("3"), null, true));
        r.zipped("Dispatch/Rtn/Get", c -> refer(c, dispatchSource("3"), true, true));
        r.zipped("Dispatch/Add", c -> save(c, DISPATCH));
        r.zipped("Dispatch/Rtn/Add", c -> save(c, DISPATCH_RTN));
        r.zipped("Dispatch/Audit", c -> audit(c, DISPATCH));
        r.zipped("Dispatch/Rtn/Audit", c -> audit(c, DISPATCH));

        r.zipped("SaleOut/GetEBList", OutboundOps::ebList);
        r.zipped("SaleOut/EBTradeShip", OutboundOps::ebTradeShip);
    }

    /** SaleOut/Refer/Get (vouchertype 32): 0 dispatch (cdlcode), 1 return acceptance, 2 reject notice. */
    private static Source saleOutSource(String t) {
        switch (t) {
            case "1":
                return new Source("saleQc", "autoid", "ccode", "ccode");
            case "2":
                return new Source("saleNotice", "autoid", "ccode", "ccode");
            default:
                return new Source("dispatch", "idlsid", "cdlcode", "cdlcode", "ccode");
        }
    }

    /** MaterialOut/Refer/Get (vouchertype 11): 0 production order, 1 outsourcing order, 2 requisition, 3 replenishment. */
    private static Source materialOutSource(String t) {
        switch (t) {
            case "1":
                return new Source("omOrder", "iomodid", "ccode", "ccode");
            case "2":
                return new Source("materialApp", "imaids", "ccode", "ccode");
            case "3":
                return new Source("replenishApp", "autoid", "ccode", "ccode");
            default:
                return new Source("productionOrder", "allocateid", "mocode", "mocode");
        }
    }

    /** Dispatch/Refer/Get (vouchertype 5): 0 sales order (csocode); 2 and 3 a dispatch to take goods back from. */
    private static Source dispatchSource(String t) {
        return "0".equals(t) ? new Source("salesOrder", "isosid", "csocode", "csocode")
                : new Source("dispatch", "idlsid", "cdlcode", "cCodeFrom", "csocode", "ccode");
    }

    // ---------------------------------------------------------------- refer

    /**
     * Bills of the source kind filtered by the request: codes (comma lists), customer, warehouse (the line's or
     * the bill's), department, chosen rows (modids, modetailsids, MoDids) and only open lines unless ShowClosed.
     * A red request lists what was executed and is not yet given back. Production and outsourcing orders list
     * one row per order line and give their lines' materials as the detail.
     */
    static Reply refer(Call c, Source src) {
        return refer(c, src, null, null);
    }

    /** refer with the detail and red choice given by the operation (null: as the request says). */
    static Reply refer(Call c, Source src, Boolean forceDetail, Boolean forceRed) {
        ErpData d = c.data;
        boolean detail = forceDetail != null ? forceDetail : c.str("gettype", "cgettype").equalsIgnoreCase("detail");
        boolean red = forceRed != null ? forceRed : Rows.flag(c.param("bred"));
        List<String> codes = new ArrayList<>();
        for (String k : src.codeKeys) {
            codes.addAll(Rows.split(c.param(k)));
        }
        List<String> rowIds = new ArrayList<>();
        for (String k : new String[]{"modids", "MoDids", "modetailsids"}) {
            rowIds.addAll(Rows.split(c.param(k)));
        }
        String cus = c.param("cCusCode", "ccuscode");
        String wh = c.param("cwhcode", "cWhCode");
        String dep = c.param("cdepcode");
        boolean showClosed = c.param("ShowClosed").equals("1");
        boolean nested = src.kind.equals("productionOrder") || src.kind.equals("omOrder");
        List<JsonObject> heads = new ArrayList<>();
        List<JsonObject> body = new ArrayList<>();
        for (JsonObject bill : d.bills(src.kind)) {
            if (!codes.isEmpty() && !Rows.in(codes, Rows.s(bill, "ccode")) && !Rows.in(codes, Rows.s(bill, "csocode"))
                    || !Rows.eq(Rows.s(bill, "ccuscode"), cus)
                    || !Rows.eq(Rows.s(bill, "cdepcode"), dep)) {
                continue;
            }
            JsonObject head = head(d, bill, src);
            boolean any = false;
            for (JsonObject l : ErpData.lines(bill)) {
                List<JsonObject> rows = new ArrayList<>();
                if (nested) {
                    if (!rowIds.isEmpty() && !rowIds.contains(Rows.s(l, "autoid"))) {
                        continue;
                    }
                    for (JsonObject m : Rows.list(Rows.arr(l, "materials"))) {
                        rows.add(m);
                    }
                } else {
                    rows.add(l);
                }
                boolean lineOpen = false;
                for (JsonObject row : rows) {
                    double open = red ? Rows.d(row, "iexecqty") - Rows.d(row, "iretqty") : ErpData.openQty(row);
                    String rowWh = Rows.s(row, "cwhcode").isEmpty() ? Rows.s(bill, "cwhcode") : Rows.s(row, "cwhcode");
                    if (open <= 0 && !showClosed || !Rows.eq(rowWh, wh)) {
                        continue;
                    }
                    lineOpen = true;
                    if (detail) {
                        body.add(line(d, bill, nested ? l : null, row, src, open));
                    }
                }
                if (lineOpen && nested && !detail) {
                    JsonObject h = Rows.copy(head);
                    h.addProperty("modid", Rows.s(l, "autoid"));
                    h.addProperty("modetailsid", Rows.s(l, "autoid"));
                    h.addProperty("imoseq", Rows.s(l, "irowno"));
                    h.addProperty("cinvcode", Rows.s(l, "cinvcode"));
                    h.addProperty("cinvname", Rows.s(d.inventory(Rows.s(l, "cinvcode")), "cinvname"));
                    h.add("iquantity", Rows.num(Rows.d(l, "iquantity")));
                    heads.add(h);
                }
                any |= lineOpen;
            }
            if (any && (!nested || detail)) {
                heads.add(head);
            }
        }
        return Reply.refer(heads, body, detail);
    }

    /** A source bill's head as the pickers read it: its code under the source's name (and csrccode), names. */
    private static JsonObject head(ErpData d, JsonObject bill, Source src) {
        JsonObject h = named(d, ErpData.head(bill));
        String code = Rows.s(bill, "ccode");
        h.addProperty(src.codeName, code);
        h.addProperty("csrccode", code);
        h.addProperty("istatus", Rows.s(bill, "chandler").isEmpty() ? "开立" : "审核");
        return h;
    }

    /** An open row for the body's task list: head fields, the order line (materials), item names, ids. */
    private static JsonObject line(ErpData d, JsonObject bill, JsonObject orderLine, JsonObject l, Source src, double open) {
        JsonObject o = head(d, bill, src);
        if (orderLine != null) {
            o.addProperty("modid", Rows.s(orderLine, "autoid"));
            o.addProperty("imoseq", Rows.s(orderLine, "irowno"));
            o.addProperty("invcode", Rows.s(orderLine, "cinvcode"));
        }
        Rows.putAll(o, l, "materials");
        Rows.fill(o, d.inventory(Rows.s(l, "cinvcode")), "cinvname", "cinvstd", "cinvm_unit", "cinva_unit", "cgroupcode",
                "igrouptype", "ccomunitcode", "iinvexchrate", "binvbatch", "bserial", "binvquality");
        String wh = Rows.first(Rows.s(l, "cwhcode"), Rows.s(bill, "cwhcode"));
        JsonObject w = d.warehouse(wh);
        o.addProperty("cwhcode", wh);
        o.addProperty("cwhname", Rows.s(w, "cWhName"));
        o.addProperty("bWhPos", Rows.b(w, "bWhPos"));
        ErpData.openRow(o, bill, l, src.rowKey, open);
        if (!o.has("foutexcess")) {
            o.add("foutexcess", Rows.num(0));
        }
        return o;
    }

    /** Adds the names of the codes a head carries (customer, department, person, warehouse, sale type). */
    private static JsonObject named(ErpData d, JsonObject h) {
        d.named(h, "customers", "departments", "persons", "saleTypes", "warehouses");
        JsonObject wh = d.warehouse(Rows.s(h, "cwhcode"));
        if (wh != null) {
            h.addProperty("bWhPos", Rows.b(wh, "bWhPos"));
            h.addProperty("bProxyWh", Rows.b(wh, "bProxyWh"));
        }
        return h;
    }

    /** MaterialOut/MomOrderDetail/Get {cdepcode}: datas.Table1 = the open production order lines (Mocode, MoSeq, ...). */
    static Reply momOrderDetail(Call c) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject bill : c.data.bills("productionOrder")) {
            if (!Rows.eq(Rows.s(bill, "cdepcode"), c.str("cdepcode"))) {
                continue;
            }
            for (JsonObject l : ErpData.lines(bill)) {
                if (ErpData.openQty(l) <= 0) {
                    continue;
                }
                JsonObject o = new JsonObject();
                o.addProperty("Mocode", Rows.s(bill, "ccode"));
                o.addProperty("MoSeq", Rows.s(l, "irowno"));
                o.addProperty("MoDId", Rows.s(l, "autoid"));
                o.addProperty("InvCode", Rows.s(l, "cinvcode"));
                o.addProperty("InvName", Rows.s(c.data.inventory(Rows.s(l, "cinvcode")), "cinvname"));
                o.add("Qty", Rows.num(Rows.d(l, "iquantity")));
                o.addProperty("cdepcode", Rows.s(bill, "cdepcode"));
                out.add(o);
            }
        }
        return Reply.rows("Table1", out);
    }

    /**
     * OtherOut/GetBorrowOutInfo (sourcetype HYJCGH001): the open bills "borrowOut" as datas.Table, for gettype
     * detail the open lines of the one with params.id (also as body).
     */
    static Reply borrowOut(Call c) {
        Source src = new Source("borrowOut", "autoid", "ccode", "ccode");
        boolean detail = c.str("gettype").equalsIgnoreCase("detail");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject bill : c.data.bills("borrowOut")) {
            if (!Rows.like(Rows.s(bill, "ccode"), c.param("ccode")) || detail && !Rows.eq(Rows.s(bill, "id"), c.param("id"))
                    || !Rows.inRange(Rows.s(bill, "ddate"), c.param("bodatefrom"), c.param("bodateto"))) {
                continue;
            }
            List<JsonObject> lines = new ArrayList<>();
            for (JsonObject l : ErpData.lines(bill)) {
                if (ErpData.openQty(l) > 0) {
                    lines.add(line(c.data, bill, null, l, src, ErpData.openQty(l)));
                }
            }
            if (!lines.isEmpty()) {
                if (detail) {
                    out.addAll(lines);
                } else {
                    out.add(head(c.data, bill, src));
                }
            }
        }
        JsonObject datas = new JsonObject();
        datas.add("Table", Rows.array(out));
        if (detail) {
            datas.add("body", Rows.array(out));
        }
        return Reply.ok(datas);
    }

    // ---------------------------------------------------------------- open vouchers of a kind

    /** The seeded open vouchers of the kind and the saved documents, as {head, body, ref, seeded}. */
    private static List<JsonObject> vouchers(ErpData d, Doc doc) {
        return d.vouchers(doc.own, doc.module, doc.vouchtype, h -> named(d, h));
    }

    /** X/GetList: {ccode, cwhcode/cWhCode, ccuscode, cbuscode, cBusType, istatus, params{bred}} -> datas.list of heads. */
    static Reply list(Call c, Doc doc) {
        List<JsonObject> out = new ArrayList<>();
        boolean open = c.str("istatus").equals("开立");
        String bred = c.param("bred");
        for (JsonObject v : vouchers(c.data, doc)) {
            JsonObject h = Rows.obj(v, "head");
            JsonObject ref = Rows.obj(v, "ref");
            boolean audited = !Rows.s(ref, "chandler").isEmpty();
            if (!Rows.like(Rows.s(ref, "ccode"), c.str("ccode")) || !Rows.eq(Rows.s(h, "cwhcode"), c.param("cwhcode", "cWhCode"))
                    || !Rows.eq(Rows.s(h, "ccuscode"), c.str("ccuscode")) || !Rows.eq(Rows.s(h, "cbuscode"), c.str("cbuscode"))
                    || !Rows.eq(Rows.s(h, "cbustype"), c.str("cBusType")) || open && audited
                    || !bred.isEmpty() && Rows.b(ref, "isred") != Rows.flag(bred)) {
                continue;
            }
            JsonObject o = ErpData.headOf(h, ref);
            o.addProperty("cdlcode", Rows.s(ref, "ccode"));
            out.add(o);
        }
        return Reply.list(out);
    }

    /** X/Get: one voucher by ccode -> datas {head:[head], body:[lines with inquantity = what is still to go out]}. */
    static Reply get(Call c, Doc doc) {
        String code = c.str("ccode");
        JsonObject v = ErpData.voucher(vouchers(c.data, doc), "", Arrays.asList(code));
        if (v == null) {
            return Reply.fail(doc.name + "[" + code + "]不存在");
        }
        JsonObject h = ErpData.headOf(Rows.obj(v, "head"), Rows.obj(v, "ref"));
        h.addProperty("cdlcode", Rows.s(h, "ccode"));
        List<JsonObject> body = new ArrayList<>();
        for (JsonObject l : Rows.list(Rows.arr(v, "body"))) {
            JsonObject o = Rows.putAll(named(c.data, Rows.copy(h)), l);
            double open = Rows.b(v, "seeded") ? ErpData.openQty(l) : Rows.d(l, "iquantity");
            o.add("inquantity", Rows.num(open));
            o.add("innum", Rows.num(Rows.d(l, "inum")));
            o.addProperty("bodyautoid", Rows.s(l, "autoid"));
            o.addProperty("idlsid", Rows.s(l, "autoid"));
            body.add(o);
        }
        return Reply.headBody(Arrays.asList(h), body);
    }

    // ---------------------------------------------------------------- save and audit

    /** One movement out of (red: back into) stock: warehouse, position, item, batch, quantity. */
    private static final class Move {
        final String wh;
        final String pos;
        final String inv;
        final String batch;
        double qty;

        Move(String wh, String pos, String inv, String batch, double qty) {
            this.wh = wh;
            this.pos = pos;
            this.inv = inv;
            this.batch = batch;
            this.qty = qty;
        }

        String key() {
            return (wh + "|" + pos + "|" + inv + "|" + batch).toLowerCase();
        }
    }

    /**
     * {vouchers:[{head, body[], positions, serials, barcodescandetails, bred, baudit, guid, ...}]}: each voucher
     * is checked whole first, then saved with a new code; a guid sent again answers with the voucher saved
     * before. A dispatch also makes its sales out (the goods leave with it) under the same guid.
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
            boolean red = doc == DISPATCH_RTN || Rows.b(v, "bred") || Rows.b(head, "bred");
            List<JsonObject> body = Rows.list(Rows.arr(v, "body"));
            if (body.isEmpty()) {
                return Reply.fail(doc.name + "表体不能为空");
            }
            JsonArray lines = new JsonArray();
            for (JsonObject l : body) {
                JsonObject o = Rows.copy(l);
                o.add("iquantity", Rows.num(signed(Rows.d(l, "iquantity"), red)));
                o.add("inum", Rows.num(signed(Rows.d(l, "inum"), red)));
                if (Rows.s(o, "cwhcode").isEmpty()) {
                    o.addProperty("cwhcode", Rows.s(head, "cwhcode"));
                }
                lines.add(o);
            }
            JsonObject posted = new JsonObject();
            posted.add("head", head);
            posted.add("body", lines);
            posted.add("positions", Rows.arr(v, "positions"));
            String err = check(d, doc, posted, Rows.list(lines), red);
            if (err != null) {
                return Reply.fail(err);
            }
            String ccode = d.nextCode(doc.prefix);
            JsonObject saveDoc = Rows.copy(v);
            for (JsonObject l : Rows.list(lines)) {
                l.addProperty("isourceautoid", ErpData.sourceRow(l, ROW_KEYS));
            }
            saveDoc.add("body", lines);
            saveDoc.addProperty("chandler", Rows.b(v, "baudit") ? c.userName() : "");
            book(d, doc, Rows.list(lines), red);
            JsonObject h = d.saveVoucher(doc.module, saveDoc, head, ccode, doc.vouchtype, doc.name, red, c.userName());
            String scanType = doc.vouchtype;
            String scanCode = ccode;
            if (doc == DISPATCH || doc == DISPATCH_RTN) {
                // The goods leave (or come back) with the dispatch: its sales out is made at once.
                JsonObject out = Rows.copy(saveDoc);
                String outCode = d.nextCode(SALE_OUT.prefix);
                out.addProperty("ccode", outCode);
                out.getAsJsonObject("head").addProperty("ccode", outCode);
                out.getAsJsonObject("head").addProperty("csource", "发货单");
                out.getAsJsonObject("head").addProperty("cdlcode", ccode);
                out.addProperty("cvouchtype", SALE_OUT.vouchtype);
                out.addProperty("cvouchname", SALE_OUT.name);
                out.remove("id");
                d.saveDocument(SALE_OUT.module, out);
                saveDoc.addProperty("csaleoutcode", outCode);
                scanType = SALE_OUT.vouchtype;
                scanCode = outCode;
            }
            d.postVoucher(scanType, scanCode, posted, -1);
            d.recordScans(scanType, scanCode, h, Rows.obj(v, "barcodescandetails"), red, c.userName());
            saved.add(ccode);
        }
        return Reply.saved("保存成功，" + (vouchers.size() > 1 ? "单据号：" : doc.name + "号："), saved);
    }

    /**
     * null when the lines can go: items and warehouses known, quantities not 0, each source row known and not
     * booked past what is open on it (red: past what went out and has not come back), and the stock on hand
     * covering what goes out.
     */
    private static String check(ErpData d, Doc doc, JsonObject posted, List<JsonObject> lines, boolean red) {
        Map<String, Double> booked = new LinkedHashMap<>();
        for (JsonObject l : lines) {
            String err = d.lineError(Rows.s(l, "cinvcode"), Rows.d(l, "iquantity"), Rows.s(l, "cwhcode"));
            if (err != null) {
                return err;
            }
            String id = ErpData.sourceRow(l, ROW_KEYS);
            if (!id.isEmpty()) {
                if (sourceLine(d, doc, id) == null) {
                    return "来源单据行[" + id + "]不存在";
                }
                if (!Rows.b(l, "isoverflow")) {
                    booked.merge(id, Math.abs(Rows.d(l, "iquantity")), Double::sum);
                }
            }
        }
        for (Map.Entry<String, Double> e : booked.entrySet()) {
            JsonObject src = sourceLine(d, doc, e.getKey());
            double open = red ? Rows.d(src, "iexecqty") - Rows.d(src, "iretqty") : ErpData.openQty(src);
            if (e.getValue() > open + 1e-9) {
                return "存货[" + Rows.s(src, "cinvcode") + "]数量" + Rows.text(Rows.num(e.getValue())) + "超过来源单据["
                        + sourceCode(d, doc, e.getKey()) + "]" + (red ? "可退" : "未执行") + "数量" + Rows.text(Rows.num(open));
            }
        }
        if (!red) {
            for (Move m : moves(posted)) {
                double onHand = d.stockQty(m.wh, m.pos, m.inv, m.batch);
                if (m.qty > onHand + 1e-9) {
                    return "存货[" + m.inv + "]现存量不足：仓库[" + m.wh + "]" + (m.pos.isEmpty() ? "" : "货位[" + m.pos + "]")
                            + (m.batch.isEmpty() ? "" : "批号[" + m.batch + "]") + "现存量" + Rows.text(Rows.num(onHand))
                            + "，本次出库" + Rows.text(Rows.num(m.qty));
                }
            }
        }
        return null;
    }

    /** What postVoucher will take out, summed by warehouse, position, item and batch. */
    private static List<Move> moves(JsonObject voucher) {
        Map<String, Move> out = new LinkedHashMap<>();
        ErpData.postings(voucher, (wh, pos, inv, batch, qty, num, line) -> add(out, new Move(wh, pos, inv, batch, qty)));
        return new ArrayList<>(out.values());
    }

    private static void add(Map<String, Move> moves, Move m) {
        Move had = moves.get(m.key());
        if (had == null) {
            moves.put(m.key(), m);
        } else {
            had.qty += m.qty;
        }
    }

    /** Books the lines on their source rows: iexecqty up for what went out, iretqty up for what came back. */
    private static void book(ErpData d, Doc doc, List<JsonObject> lines, boolean red) {
        for (JsonObject l : lines) {
            if (red && doc != DISPATCH_RTN) {
                continue;
            }
            String id = ErpData.sourceRow(l, ROW_KEYS);
            JsonObject src = id.isEmpty() ? null : sourceLine(d, doc, id);
            if (src == null) {
                continue;
            }
            ErpData.book(src, red ? "iretqty" : "iexecqty", Math.abs(Rows.d(l, "iquantity")));
        }
    }

    /** The source row (a line, or a production/outsourcing order line's material) with this id, or null. */
    private static JsonObject sourceLine(ErpData d, Doc doc, String id) {
        for (String kind : doc.sources) {
            for (JsonObject b : d.bills(kind)) {
                for (JsonObject l : ErpData.lines(b)) {
                    if (Rows.s(l, "autoid").equals(id) && Rows.get(l, "materials") == null) {
                        return l;
                    }
                    for (JsonObject m : Rows.list(Rows.arr(l, "materials"))) {
                        if (Rows.s(m, "autoid").equals(id)) {
                            return m;
                        }
                    }
                }
            }
        }
        return null;
    }

    private static String sourceCode(ErpData d, Doc doc, String id) {
        for (String kind : doc.sources) {
            for (JsonObject b : d.bills(kind)) {
                for (JsonObject l : ErpData.lines(b)) {
                    if (Rows.s(l, "autoid").equals(id) || Rows.s(l, "materials").contains("\"" + id + "\"")) {
                        return Rows.s(b, "ccode");
                    }
                }
            }
        }
        return "";
    }

    /**
     * X/Audit {id, ufts, ccode, cwhcode, bred, barcodescandetails, baudit}: the open voucher (by id, else by code)
     * is marked audited by the user. A voucher the ERP held open (seeded) has the scanned rows (details, each
     * under its line's autoid) checked against what is open on its lines and the stock, then taken out of stock
     * and booked on its lines; a document is kept with the scanned quantities. An unknown or already audited one
     * is refused.
     */
    static Reply audit(Call c, Doc doc) {
        ErpData d = c.data;
        String id = c.str("id");
        JsonObject v = ErpData.voucher(vouchers(d, doc), id, Rows.split(c.str("ccode")));
        if (v == null) {
            return Reply.fail(doc.name + "[" + (id.isEmpty() ? c.str("ccode") : id) + "]不存在");
        }
        JsonObject ref = Rows.obj(v, "ref");
        String code = Rows.s(ref, "ccode");
        if (!Rows.s(ref, "chandler").isEmpty()) {
            return Reply.fail(doc.name + "[" + code + "]已审核");
        }
        JsonObject scans = c.obj("barcodescandetails");
        JsonObject head = Rows.copy(Rows.obj(v, "head"));
        boolean red = Rows.b(ref, "isred") || Rows.flag(c.str("bred"));
        if (Rows.b(v, "seeded")) {
            Doc own = new Doc(doc.module, doc.vouchtype, doc.prefix, doc.name, doc.own, doc.own);
            JsonArray lines = new JsonArray();
            for (JsonObject scanned : Rows.objects(scans, "details")) {
                JsonObject o = Rows.copy(scanned);
                if (Rows.s(o, "cwhcode").isEmpty()) {
                    o.addProperty("cwhcode", Rows.s(head, "cwhcode"));
                }
                o.add("iquantity", Rows.num(signed(Rows.d(o, "iquantity"), red)));
                lines.add(o);
            }
            if (lines.size() == 0) {
                return Reply.fail(doc.name + "[" + code + "]没有扫描记录");
            }
            for (JsonObject l : Rows.list(lines)) {
                String row = Rows.s(l, "autoid");
                if (row.isEmpty() || sourceLine(d, own, row) == null) {
                    return Reply.fail(doc.name + "[" + code + "]中没有存货[" + Rows.s(l, "cinvcode") + "]的行");
                }
                l.addProperty("isourceautoid", row);
            }
            JsonObject posted = new JsonObject();
            posted.add("head", head);
            posted.add("body", lines);
            String err = check(d, own, posted, Rows.list(lines), red);
            if (err != null) {
                return Reply.fail(err);
            }
            book(d, own, Rows.list(lines), red);
            d.postVoucher(doc.vouchtype, code, posted, -1);
            JsonObject kept = new JsonObject();
            kept.addProperty("id", Rows.s(ref, "id"));
            kept.addProperty("ccode", code);
            kept.addProperty("cvouchtype", doc.vouchtype);
            kept.addProperty("cvouchname", doc.name);
            kept.add("head", head);
            kept.add("body", lines);
            kept.addProperty("isred", red);
            kept.addProperty("cmaker", Rows.s(ref, "cmaker"));
            kept.addProperty("chandler", c.userName());
            kept.addProperty("seeded", true);
            d.saveDocument(doc.module, kept);
        }
        ref.addProperty("chandler", c.userName());
        ref.addProperty("dverifydate", ErpData.today());
        d.recordScans(doc.vouchtype, code, head, scans, red, c.userName());
        return Reply.saved("审核成功，" + doc.name + "号：" + code);
    }

    /** SaleOut/BatchAudit: a zipped array of {id, ccode, ...}; each is audited, the first refusal is answered. */
    static Reply batchAudit(Call c) {
        JsonArray items = c.array == null ? new JsonArray() : c.array;
        List<String> done = new ArrayList<>();
        for (JsonObject item : Rows.list(items)) {
            String code = Rows.s(item, "ccode");
            JsonObject ref = null;
            for (JsonObject v : vouchers(c.data, SALE_OUT)) {
                JsonObject r = Rows.obj(v, "ref");
                if (Rows.s(item, "id").isEmpty() ? Rows.s(r, "ccode").equalsIgnoreCase(code) : Rows.s(r, "id").equals(Rows.s(item, "id"))) {
                    ref = r;
                }
            }
            if (ref == null) {
                return Reply.fail(SALE_OUT.name + "[" + code + "]不存在");
            }
            if (!Rows.s(ref, "chandler").isEmpty()) {
                return Reply.fail(SALE_OUT.name + "[" + Rows.s(ref, "ccode") + "]已审核");
            }
            ref.addProperty("chandler", c.userName());
            ref.addProperty("dverifydate", ErpData.today());
            done.add(Rows.s(ref, "ccode"));
        }
        if (done.isEmpty()) {
            return Reply.fail("没有要审核的" + SALE_OUT.name);
        }
        return Reply.saved("审核成功，" + SALE_OUT.name + "号：" + String.join(",", done));
    }

    // ---------------------------------------------------------------- e-commerce orders

    /**
     * SaleOut/GetEBList {gettype, params{flag, cexpresscode, cshipcode, ctradecode}}: the bills "ebOrder" not yet
     * checked; flag 1 by express number, 2 by ship code. A list is datas.Table (orders with such a code); a detail
     * is datas.head (the order) + datas.body (its lines, inquantity = what is still to ship).
     */
    static Reply ebList(Call c) {
        ErpData d = c.data;
        boolean detail = c.str("gettype").equalsIgnoreCase("detail");
        String flag = c.param("flag");
        String key = "2".equals(flag) ? "cshipcode" : "cexpresscode";
        String code = c.param(key);
        Source src = new Source("ebOrder", "autoid", "ctradecode", "ctradecode");
        List<JsonObject> heads = new ArrayList<>();
        List<JsonObject> body = new ArrayList<>();
        for (JsonObject bill : d.bills("ebOrder")) {
            if (Rows.s(bill, key).isEmpty() || !Rows.s(bill, "ccheckperson").isEmpty()
                    || detail && !Rows.s(bill, key).equalsIgnoreCase(code) || !Rows.eq(Rows.s(bill, "ctradecode"), c.param("ctradecode"))) {
                continue;
            }
            JsonObject h = head(d, bill, src);
            h.addProperty("id", Rows.s(bill, "id"));
            heads.add(h);
            if (detail) {
                for (JsonObject l : ErpData.lines(bill)) {
                    body.add(line(d, bill, null, l, src, ErpData.openQty(l)));
                }
            }
        }
        if (detail && heads.isEmpty()) {
            return Reply.fail("没有找到" + ("2".equals(flag) ? "发货单号" : "快递单号") + "[" + code + "]的待验货订单");
        }
        return detail ? Reply.headBody(heads, body) : Reply.table(heads);
    }

    /**
     * SaleOut/EBTradeShip {bautofh, shopid, cexpresscode, ctradecode, id, ccheckperson}: the order is marked checked
     * by ccheckperson; with bautofh it also ships: a sales out of all its open lines is made (stock out, lines
     * executed) and the order is marked shipped. An unknown or already checked order is refused.
     */
    static Reply ebTradeShip(Call c) {
        ErpData d = c.data;
        JsonObject bill = null;
        for (JsonObject b : d.bills("ebOrder")) {
            if (c.str("id").isEmpty() ? Rows.s(b, "ctradecode").equalsIgnoreCase(c.str("ctradecode"))
                    : Rows.s(b, "id").equals(c.str("id"))) {
                bill = b;
            }
        }
        if (bill == null) {
            return Reply.fail("电商订单[" + c.str("ctradecode") + "]不存在");
        }
        if (!Rows.s(bill, "ccheckperson").isEmpty()) {
            return Reply.fail("电商订单[" + Rows.s(bill, "ctradecode") + "]已验货");
        }
        if (!c.str("cexpresscode").isEmpty() && !Rows.s(bill, "cexpresscode").equalsIgnoreCase(c.str("cexpresscode"))) {
            return Reply.fail("快递单号[" + c.str("cexpresscode") + "]与电商订单[" + Rows.s(bill, "ctradecode") + "]不一致");
        }
        String msg = "验货成功";
        if (c.bool("bautofh")) {
            Doc doc = new Doc(SALE_OUT.module, SALE_OUT.vouchtype, SALE_OUT.prefix, SALE_OUT.name, SALE_OUT.own, "ebOrder");
            JsonObject head = ErpData.head(bill);
            JsonArray lines = new JsonArray();
            for (JsonObject l : ErpData.lines(bill)) {
                if (ErpData.openQty(l) <= 0) {
                    continue;
                }
                JsonObject o = Rows.copy(l);
                o.add("iquantity", Rows.num(ErpData.openQty(l)));
                o.addProperty("isourceautoid", Rows.s(l, "autoid"));
                if (Rows.s(o, "cwhcode").isEmpty()) {
                    o.addProperty("cwhcode", Rows.s(bill, "cwhcode"));
                }
                lines.add(o);
            }
            JsonObject posted = new JsonObject();
            posted.add("head", head);
            posted.add("body", lines);
            String err = check(d, doc, posted, Rows.list(lines), false);
            if (err != null) {
                return Reply.fail(err);
            }
            String outCode = d.nextCode(SALE_OUT.prefix);
            JsonObject out = Rows.copy(posted);
            out.getAsJsonObject("head").addProperty("ccode", outCode);
            out.getAsJsonObject("head").addProperty("csource", "电商订单");
            out.addProperty("ccode", outCode);
            out.addProperty("cvouchtype", SALE_OUT.vouchtype);
            out.addProperty("cvouchname", SALE_OUT.name);
            out.addProperty("isred", false);
            out.addProperty("cmaker", c.userName());
            out.addProperty("chandler", c.userName());
            d.saveDocument(SALE_OUT.module, out);
            book(d, doc, Rows.list(lines), false);
            d.postVoucher(SALE_OUT.vouchtype, outCode, posted, -1);
            bill.addProperty("bshipped", true);
            bill.addProperty("csaleoutcode", outCode);
            msg = "验货发货成功，销售出库单号：" + outCode;
        }
        bill.addProperty("ccheckperson", c.str("ccheckperson").isEmpty() ? c.usercode() : c.str("ccheckperson"));
        bill.addProperty("dcheckdate", ErpData.today());
        return Reply.saved(msg);
    }

    // ---------------------------------------------------------------- helpers

    /** A quantity as a voucher of the colour books it: negative on a red one, else positive, whatever sign was sent. */
    private static double signed(double qty, boolean red) {
        return red ? -Math.abs(qty) : Math.abs(qty);
    }
}
