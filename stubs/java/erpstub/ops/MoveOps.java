// Stand-in for the ERP back end: moves and positions: transfer, position adjustment, picking off
// positions and put-away.
package erpstub.ops;

import com.google.gson.JsonObject;

import erpstub.Call;
import erpstub.ErpData;
import erpstub.OpRegistry;
import erpstub.Reply;
import erpstub.Rows;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Source bills (seed "bills"): transferRequest (transfer sourcetype 2), productionOrder (0), outsourcingOrder (1),
 * purchaseIn (3, and put-away 01), pickList (picking 100), and the vouchers that get positions: saleOut (32),
 * otherOut (09), materialOut (11), otherIn (08), productIn (10). What a line has had transferred, taken down or
 * put away is kept on it (itransqty, idownqty, iputqty; a pick list and a transfer request use iexecqty).
 * Transfers and adjustments move stock between warehouses and positions; taking down moves it from a position
 * to the warehouse without position, put-away the other way round. Saved documents: Transfer, PosAdjust,
 * PositionsDown, PositionUp (a resubmitted guid is not booked twice).
 */
public final class MoveOps {
    private MoveOps() {
    }

    public static void register(OpRegistry r) {
        r.zipped("Transfer/Refer/Get", MoveOps::transferRefer);
        r.zipped("Transfer/GetList", MoveOps::transferList);
        r.zipped("Transfer/Get", MoveOps::transferGet);
        r.zipped("Transfer/Add", MoveOps::transferAdd);
        r.zipped("Transfer/Audit", MoveOps::transferAudit);
        r.zipped("Transfer/PosAdjust/Add", MoveOps::posAdjust);
        r.zipped("Picking/Refer/Get", MoveOps::pickingRefer);
        r.zipped("Picking/GetVoucherByBarcode", MoveOps::voucherByBarcode);
        r.zipped("Picking/PositionsDown", c -> positions(c, false));
        r.zipped("Picking/PositionUp", c -> positions(c, true));
    }

    // ---------------------------------------------------------------- source bills

    /** Transfer refer sourcetype to bill kind and the line key of what was transferred. */
    private static String transferKind(String sourcetype) {
        switch (sourcetype) {
            case "0":
                return "productionOrder";
            case "1":
                return "outsourcingOrder";
            case "3":
                return "purchaseIn";
            default:
                return "transferRequest";
        }
    }

    private static String transferDoneKey(String kind) {
        return "transferRequest".equals(kind) ? "iexecqty" : "itransqty";
    }

    /** Picking/put-away sourcetype to bill kind. */
    private static String pickingKind(String sourcetype, boolean up) {
        switch (sourcetype) {
            case "100":
                return "pickList";
            case "01":
                return "purchaseIn";
            case "08":
                return "otherIn";
            case "10":
                return "productIn";
            case "09":
                return "otherOut";
            case "11":
                return "materialOut";
            default:
                return "saleOut";
        }
    }

    private static String pickingDoneKey(String kind, boolean up) {
        return "pickList".equals(kind) ? "iexecqty" : up ? "iputqty" : "idownqty";
    }

    private static double openOfBill(JsonObject bill, String doneKey) {
        double q = 0;
        for (JsonObject l : ErpData.lines(bill)) {
            q += Math.max(0, ErpData.openQty(l, doneKey));
        }
        return q;
    }

    /** The bills of a kind whose code is one of the comma-separated codes (all when empty). */
    private static List<JsonObject> billsByCodes(ErpData d, String kind, String codes) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject b : d.bills(kind)) {
            if (codes.isEmpty()) {
                out.add(b);
                continue;
            }
            for (String code : codes.split(",")) {
                if (Rows.s(b, "ccode").equalsIgnoreCase(code.trim())) {
                    out.add(b);
                }
            }
        }
        return out;
    }

    private static JsonObject headRow(ErpData d, JsonObject bill) {
        JsonObject h = ErpData.head(bill);
        h.addProperty("cCode", Rows.s(bill, "ccode"));
        h.addProperty("ID", Rows.s(bill, "id"));
        String wh = Rows.s(bill, "cwhcode");
        if (!wh.isEmpty()) {
            h.addProperty("cwhname", Rows.s(d.warehouse(wh), "cWhName"));
        }
        // a transfer request's out and in warehouses (name, position flag, proxy flag) and departments
        JsonObject ow = d.warehouse(Rows.s(bill, "cowhcode"));
        if (ow != null) {
            h.addProperty("cowhname", Rows.s(ow, "cWhName"));
            h.addProperty("bowhpos", Rows.b(ow, "bWhPos"));
            h.addProperty("outbproxywh", Rows.b(ow, "bProxyWh"));
        }
        JsonObject iw = d.warehouse(Rows.s(bill, "ciwhcode"));
        if (iw != null) {
            h.addProperty("ciwhname", Rows.s(iw, "cWhName"));
            h.addProperty("biwhpos", Rows.b(iw, "bWhPos"));
            h.addProperty("inbproxywh", Rows.b(iw, "bProxyWh"));
        }
        h.addProperty("codepname", Rows.s(d.find("departments", "cDepCode", Rows.s(bill, "codepcode")), "cDepName"));
        h.addProperty("cidepname", Rows.s(d.find("departments", "cDepCode", Rows.s(bill, "cidepcode")), "cDepName"));
        return h;
    }

    /** A source line as the app reads it: the bill's code and warehouse, item names, open quantity. */
    private static JsonObject lineRow(ErpData d, JsonObject bill, JsonObject line, String doneKey) {
        JsonObject o = Rows.copy(line);
        JsonObject inv = d.inventory(Rows.s(line, "cinvcode"));
        double open = ErpData.openQty(line, doneKey);
        o.addProperty("ccode", Rows.s(bill, "ccode"));
        o.addProperty("cCode", Rows.s(bill, "ccode"));
        o.addProperty("ID", Rows.s(bill, "id"));
        o.addProperty("cinvname", Rows.s(inv, "cinvname"));
        o.addProperty("cinvstd", Rows.s(inv, "cinvstd"));
        String wh = Rows.first(Rows.s(line, "cwhcode"), Rows.s(bill, "cwhcode"));
        if (!wh.isEmpty()) {
            o.addProperty("cwhcode", wh);
            o.addProperty("cwhname", Rows.s(d.warehouse(wh), "cWhName"));
        }
        String pos = Rows.s(line, "cposcode");
        if (!pos.isEmpty()) {
            o.addProperty("cposition", pos);
            o.addProperty("cposname", Rows.s(d.position(wh, pos), "cPosName"));
        }
        o.add("inquantity", Rows.num(open));
        o.add("funtransqty", Rows.num(open));
        o.add("iscanedquantity", Rows.num(0));
        o.addProperty("ctvbatch", Rows.s(line, "cbatch"));
        return o;
    }

    /** datas.list of the bills' heads. */
    private static Reply heads(ErpData d, List<JsonObject> bills) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject b : bills) {
            list.add(headRow(d, b));
        }
        return Reply.list(list);
    }

    private static Reply headAndBody(ErpData d, List<JsonObject> bills, String doneKey, String cvouchtype) {
        List<JsonObject> head = new ArrayList<>();
        List<JsonObject> body = new ArrayList<>();
        for (JsonObject b : bills) {
            head.add(headRow(d, b));
            for (JsonObject l : ErpData.lines(b)) {
                if (ErpData.openQty(l, doneKey) > 0) {
                    JsonObject o = lineRow(d, b, l, doneKey);
                    if (cvouchtype != null) {
                        o.addProperty("cVouchType", cvouchtype);
                    }
                    body.add(o);
                }
            }
        }
        return Reply.headBody(head, body);
    }

    // ---------------------------------------------------------------- transfer (调拨单)

    /**
     * {vouchertype:"12", gettype:"list"|"DETAIL", sourcetype 0|1|2|3, params:{mocode|ccode|PurInCodes, bred}}: list gives
     * datas.list of the bills with something left to transfer, DETAIL datas.head + datas.body (open lines).
     */
    static Reply transferRefer(Call c) {
        String kind = transferKind(c.str("sourcetype"));
        String done = transferDoneKey(kind);
        String codes = c.param("mocode", "ccode", "PurInCodes");
        List<JsonObject> bills = new ArrayList<>();
        for (JsonObject b : billsByCodes(c.data, kind, codes)) {
            if (openOfBill(b, done) > 0) {
                bills.add(b);
            }
        }
        if ("list".equalsIgnoreCase(c.str("gettype"))) {
            return heads(c.data, bills);
        }
        if (bills.isEmpty() && !codes.isEmpty()) {
            return Reply.fail("单据[" + codes + "]不存在或已全部调拨");
        }
        return headAndBody(c.data, bills, done, null);
    }

    /** {cgettype:"list", ccodefrom, istatus}: the saved transfers (open ones for istatus 开立) as datas.list. */
    static Reply transferList(Call c) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject doc : c.data.documents("Transfer")) {
            if (!Rows.like(Rows.s(doc, "ccode"), c.str("ccodefrom", "ccode"))
                    || ("开立".equals(c.str("istatus")) && !Rows.s(doc, "chandler").isEmpty())) {
                continue;
            }
            JsonObject o = ErpData.headOf(Rows.obj(doc, "head"), doc);
            o.addProperty("ctvcode", Rows.s(doc, "ccode"));
            list.add(o);
        }
        return Reply.list(list);
    }

    /** {ccode, istatus}: one saved transfer as datas.head + datas.body (itvquantity, innum, ddisdate). */
    static Reply transferGet(Call c) {
        JsonObject doc = c.data.document("Transfer", c.str("ccode"));
        if (doc == null) {
            return Reply.fail("调拨单[" + c.str("ccode") + "]不存在");
        }
        JsonObject h = ErpData.headOf(Rows.obj(doc, "head"), doc);
        h.addProperty("ctvcode", Rows.s(doc, "ccode"));
        List<JsonObject> body = new ArrayList<>();
        for (JsonObject l : Rows.list(Rows.arr(doc, "body"))) {
            JsonObject o = Rows.copy(l);
            o.add("itvquantity", Rows.num(Rows.d(l, "iquantity")));
            o.add("iquantity", Rows.num(Rows.d(l, "iquantity")));
            o.add("inum", Rows.num(Rows.d(l, "inum")));
            body.add(o);
        }
        return Reply.headBody(Arrays.asList(h), body);
    }

    /**
     * {vouchers:[{head:{cowhcode, ciwhcode, ...}, body:[{cinvcode, cbatch, iquantity, inum, coutposcode, cinposcode,
     * autoid?}], bred, baudit, guid, barcodescandetails}]}: moves each line from the out warehouse and position to
     * the in warehouse and position, adds the quantity to a transfer-request source line, records the transfer.
     */
    static Reply transferAdd(Call c) {
        ErpData d = c.data;
        List<String> codes = new ArrayList<>();
        for (JsonObject v : vouchers(c)) {
            JsonObject head = Rows.objOrEmpty(v, "head");
            String done = d.savedCode("Transfer", v);
            if (done != null) {
                codes.add(done);
                continue;
            }
            String ow = Rows.s(head, "cowhcode");
            String iw = Rows.s(head, "ciwhcode");
            List<Move> moves = new ArrayList<>();
            List<JsonObject> body = Rows.list(Rows.arr(v, "body"));
            if (body.isEmpty()) {
                return Reply.fail("调拨单表体不能为空");
            }
            for (JsonObject l : body) {
                String lineOw = Rows.first(Rows.s(l, "cowhcode"), ow);
                String lineIw = Rows.first(Rows.s(l, "ciwhcode"), iw);
                moves.add(new Move(lineOw, Rows.first(Rows.s(l, "coutposcode"), Rows.s(l, "cposcode")), lineIw,
                        Rows.s(l, "cinposcode"), l));
            }
            String err = check(d, moves);
            if (err == null) {
                err = checkSource(d, body, "transferRequest", "iexecqty");
            }
            if (err != null) {
                return Reply.fail(err);
            }
            String ccode = d.nextCode("DB");
            post(d, moves, "12", ccode);
            for (JsonObject l : body) {
                JsonObject src = sourceLine(d, "transferRequest", l);
                if (src != null) {
                    d.addExecuted("transferRequest", Rows.s(src, "autoid"), Rows.d(l, "iquantity"));
                }
            }
            JsonObject doc = document(c, v, ccode, head);
            d.saveDocument("Transfer", doc);
            d.recordScans("12", ccode, head, Rows.obj(v, "barcodescandetails"), Rows.b(v, "bred"), c.userName());
            codes.add(ccode);
        }
        if (codes.isEmpty()) {
            return Reply.fail("没有要保存的调拨单");
        }
        return Reply.saved("调拨单[" + String.join(",", codes) + "]保存成功").with("ccode", String.join(",", codes));
    }

    /** {id, ufts, ccode, baudit, barcodescandetails}: audits a saved transfer (chandler = the user). */
    static Reply transferAudit(Call c) {
        JsonObject doc = c.data.document("Transfer", c.str("ccode"));
        if (doc == null) {
            for (JsonObject dd : c.data.documents("Transfer")) {
                if (Rows.s(dd, "id").equals(c.str("id")) && !c.str("id").isEmpty()) {
                    doc = dd;
                }
            }
        }
        if (doc == null) {
            return Reply.fail("调拨单[" + c.str("ccode") + "]不存在");
        }
        if (!Rows.s(doc, "chandler").isEmpty()) {
            return Reply.fail("调拨单[" + Rows.s(doc, "ccode") + "]已审核");
        }
        doc.addProperty("chandler", c.userName());
        doc.addProperty("dveridate", ErpData.today());
        return Reply.saved("调拨单[" + Rows.s(doc, "ccode") + "]审核成功");
    }

    // ---------------------------------------------------------------- position adjustment (货位调整)

    /**
     * {vouchers:[{head:{cwhcode}, body:[{cinvcode, cbatch, iquantity, inum, cbposcode, caposcode}]}]}: moves each
     * line from the before position to the after position of the warehouse.
     */
    static Reply posAdjust(Call c) {
        ErpData d = c.data;
        List<String> codes = new ArrayList<>();
        for (JsonObject v : vouchers(c)) {
            JsonObject head = Rows.objOrEmpty(v, "head");
            String done = d.savedCode("PosAdjust", v);
            if (done != null) {
                codes.add(done);
                continue;
            }
            List<JsonObject> body = Rows.list(Rows.arr(v, "body"));
            if (body.isEmpty()) {
                return Reply.fail("货位调整单表体不能为空");
            }
            List<Move> moves = new ArrayList<>();
            for (JsonObject l : body) {
                String wh = Rows.first(Rows.s(l, "cwhcode"), Rows.s(head, "cwhcode"));
                String before = Rows.first(Rows.s(l, "cbposcode"), Rows.s(l, "cbposition"));
                String after = Rows.first(Rows.s(l, "caposcode"), Rows.s(l, "caposition"));
                if (before.isEmpty() || after.isEmpty()) {
                    return Reply.fail("存货[" + Rows.s(l, "cinvcode") + "]的调整前、调整后货位不能为空");
                }
                if (before.equalsIgnoreCase(after)) {
                    return Reply.fail("调整前货位与调整后货位相同[" + before + "]");
                }
                moves.add(new Move(wh, before, wh, after, l));
            }
            String err = check(d, moves);
            if (err != null) {
                return Reply.fail(err);
            }
            String ccode = d.nextCode("HT");
            post(d, moves, "19", ccode);
            placeBarcodes(d, v, "caposcode");
            d.saveDocument("PosAdjust", document(c, v, ccode, head));
            codes.add(ccode);
        }
        if (codes.isEmpty()) {
            return Reply.fail("没有要保存的货位调整单");
        }
        return Reply.saved("货位调整单[" + String.join(",", codes) + "]保存成功").with("ccode", String.join(",", codes));
    }

    // ---------------------------------------------------------------- picking (拣货/下架) and put-away (上架)

    /**
     * {gettype:"list"|"DETAIL", vouchertype:"100", sourcetype, params:{ccode, csysbarcode, bred}}: list gives
     * datas.list of the bills with something left (cCode, ID), DETAIL datas.head + datas.body. Picking by a
     * dispatch (05, 06) finds the sale-out vouchers of that dispatch. A put-away source is known by its type
     * (01, 08, 10, 32 with bred 1); picking sources are 100, 32, 09, 11 and 01 with bred 1.
     */
    static Reply pickingRefer(Call c) {
        String type = c.str("sourcetype");
        boolean byDispatch = "05".equals(type) || "06".equals(type);
        boolean up = isUpSource(c, type);
        String kind = pickingKind(byDispatch ? "32" : type, up);
        String done = pickingDoneKey(kind, up);
        String code = c.param("ccode");
        List<JsonObject> bills = new ArrayList<>();
        for (JsonObject b : c.data.bills(kind)) {
            boolean hit = byDispatch ? Rows.eq(Rows.s(b, "cdlcode"), code) : Rows.eq(Rows.s(b, "ccode"), code);
            if (hit && openOfBill(b, done) > 0) {
                bills.add(b);
            }
        }
        if ("list".equalsIgnoreCase(c.str("gettype"))) {
            return heads(c.data, bills);
        }
        if (bills.isEmpty()) {
            return Reply.fail("单据[" + code + "]不存在或已全部" + (up ? "上架" : "下架"));
        }
        return headAndBody(c.data, bills, done, kindType(kind));
    }

    /** Put-away asks with sourcetype 01/08/10 (and 32 with bred 1); picking with 100/32/09/11/05/06 (and 01 with bred 1). */
    private static boolean isUpSource(Call c, String type) {
        boolean red = Rows.flag(c.param("bred"));
        return "08".equals(type) || "10".equals(type) || ("01".equals(type) && !red) || ("32".equals(type) && red);
    }

    private static String kindType(String kind) {
        switch (kind) {
            case "purchaseIn":
                return "01";
            case "otherIn":
                return "08";
            case "productIn":
                return "10";
            case "otherOut":
                return "09";
            case "materialOut":
                return "11";
            case "pickList":
                return "100";
            default:
                return "32";
        }
    }

    /**
     * {barcode}: the put-away source voucher the barcode came in with (its csrccode, else the first voucher with an
     * open line of the barcode's item and batch), as datas.head + datas.body with cVouchType.
     */
    static Reply voucherByBarcode(Call c) {
        ErpData d = c.data;
        String code = c.str("barcode");
        JsonObject bar = d.barcode(code);
        if (bar == null) {
            return Reply.fail("条码[" + code + "]不存在");
        }
        for (String kind : new String[]{"purchaseIn", "otherIn", "productIn", "saleOut"}) {
            for (JsonObject b : d.bills(kind)) {
                boolean src = Rows.s(b, "ccode").equalsIgnoreCase(Rows.s(bar, "csrccode"));
                for (JsonObject l : ErpData.lines(b)) {
                    if ((src || (Rows.s(l, "cinvcode").equalsIgnoreCase(Rows.s(bar, "cinvcode"))
                            && Rows.s(l, "cbatch").equalsIgnoreCase(Rows.s(bar, "cbatch"))))
                            && ErpData.openQty(l, "iputqty") > 0) {
                        List<JsonObject> one = new ArrayList<>();
                        one.add(b);
                        return headAndBody(d, one, "iputqty", kindType(kind));
                    }
                }
            }
        }
        return Reply.fail("条码[" + code + "]没有待上架的入库单");
    }

    /**
     * Picking/PositionsDown (up false) and Picking/PositionUp (up true). Flat: {sourcetype, ccode, id, cwhcode,
     * positions:[{irowno, cposcode, iquantity, inum, cinvcode, cwhcode}], baudit, bred, barcodescandetails}; a pick
     * list (sourcetype 100) comes as {vouchers:[{head:{ccode, id, cwhcode}, body:[{cinvcode, cbatch, iquantity,
     * cposcode, autoid}], sourcetype}]}. Down takes the goods off the positions into the warehouse without
     * position, up puts them from there onto the positions; the source lines get the quantity.
     */
    static Reply positions(Call c, boolean up) {
        ErpData d = c.data;
        String module = up ? "PositionUp" : "PositionsDown";
        String what = up ? "上架单" : "下架单";
        List<String> codes = new ArrayList<>();
        for (JsonObject v : vouchers(c)) {
            JsonObject head = Rows.obj(v, "head");
            boolean flat = head == null;
            head = flat ? v : head;
            String saved = d.savedCode(module, v);
            if (saved != null) {
                codes.add(saved);
                continue;
            }
            String type = Rows.first(Rows.s(v, "sourcetype"), Rows.s(head, "sourcetype"));
            String kind = pickingKind(type, up);
            String done = pickingDoneKey(kind, up);
            JsonObject bill = d.bill(kind, Rows.first(Rows.s(head, "ccode"), Rows.s(head, "id")));
            if (bill == null && !Rows.first(Rows.s(head, "ccode"), Rows.s(head, "id")).isEmpty()) {
                return Reply.fail("来源单据[" + Rows.s(head, "ccode") + "]不存在");
            }
            String wh = Rows.s(head, "cwhcode");
            List<JsonObject> rows = Rows.list(Rows.arr(v, flat ? "positions" : "body"));
            if (rows.isEmpty()) {
                return Reply.fail(what + "没有货位记录");
            }
            List<Move> moves = new ArrayList<>();
            Map<JsonObject, Double> toSource = new HashMap<>();
            for (JsonObject r : rows) {
                String rowWh = Rows.first(Rows.s(r, "cwhcode"), wh);
                String pos = Rows.first(Rows.s(r, "cposcode"), Rows.s(r, "cposition"));
                if (pos.isEmpty()) {
                    return Reply.fail("存货[" + Rows.s(r, "cinvcode") + "]的货位不能为空");
                }
                JsonObject src = bill == null ? null : billLine(bill, r);
                JsonObject line = Rows.copy(r);
                if (Rows.s(line, "cbatch").isEmpty() && src != null) {
                    line.addProperty("cbatch", Rows.s(src, "cbatch"));
                }
                moves.add(up ? new Move(rowWh, "", rowWh, pos, line) : new Move(rowWh, pos, rowWh, "", line));
                if (src != null) {
                    double q = Rows.d(r, "iquantity") + (toSource.containsKey(src) ? toSource.get(src) : 0);
                    if (q > ErpData.openQty(src, done) + 1e-9) {
                        return Reply.fail("存货[" + Rows.s(src, "cinvcode") + "]的数量" + q + "超过来源单据未" + (up ? "上架" : "下架")
                                + "数量" + ErpData.openQty(src, done));
                    }
                    toSource.put(src, q);
                }
            }
            String err = check(d, moves);
            if (err != null) {
                return Reply.fail(err);
            }
            String ccode = d.nextCode(up ? "SJ" : "XJ");
            post(d, moves, type, ccode);
            for (Map.Entry<JsonObject, Double> e : toSource.entrySet()) {
                ErpData.book(e.getKey(), done, e.getValue());
            }
            placeBarcodes(d, v, up ? "cposcode" : null);
            JsonObject doc = document(c, v, ccode, head);
            doc.addProperty("sourcetype", type);
            doc.addProperty("csrccode", Rows.s(bill, "ccode"));
            d.saveDocument(module, doc);
            codes.add(ccode);
        }
        if (codes.isEmpty()) {
            return Reply.fail("没有要保存的" + what);
        }
        return Reply.saved(what + "[" + String.join(",", codes) + "]保存成功").with("ccode", String.join(",", codes));
    }

    /** Sets the position of the scanned barcodes of a saved voucher to their row's posKey value ("" for null). */
    private static void placeBarcodes(ErpData d, JsonObject v, String posKey) {
        for (JsonObject s : Rows.objects(Rows.obj(v, "barcodescandetails"), "details")) {
            JsonObject b = d.barcode(ErpData.scanned(s));
            if (b != null) {
                b.addProperty("currentcposcode", posKey == null ? "" : Rows.first(Rows.s(s, posKey), Rows.s(s, "cposition")));
            }
        }
    }

    /** The bill line a saved row belongs to: by autoid, else by irowno, else the first open line of the item. */
    private static JsonObject billLine(JsonObject bill, JsonObject row) {
        for (String key : new String[]{"autoid", "irowno"}) {
            String v = Rows.s(row, key);
            if (!v.isEmpty()) {
                for (JsonObject l : ErpData.lines(bill)) {
                    if (Rows.s(l, key).equals(v)) {
                        return l;
                    }
                }
            }
        }
        for (JsonObject l : ErpData.lines(bill)) {
            if (Rows.s(l, "cinvcode").equalsIgnoreCase(Rows.s(row, "cinvcode"))) {
                return l;
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- shared

    /** One stock move of a saved line: quantity from (warehouse, position) to (warehouse, position). */
    private static final class Move {
        final String fromWh, fromPos, toWh, toPos;
        final JsonObject line;

        Move(String fromWh, String fromPos, String toWh, String toPos, JsonObject line) {
            this.fromWh = fromWh;
            this.fromPos = fromPos;
            this.toWh = toWh;
            this.toPos = toPos;
            this.line = line;
        }
    }

    /** The vouchers of a save; a flat request (positions, no head and body) is its own voucher. */
    private static List<JsonObject> vouchers(Call c) {
        List<JsonObject> v = c.vouchers();
        if (v.isEmpty()) {
            v.add(c.body);
        }
        return v;
    }

    /** null when every move can be made: known warehouses, positions of their warehouse, enough stock. */
    private static String check(ErpData d, List<Move> moves) {
        Map<String, Double> taken = new HashMap<>();
        for (Move m : moves) {
            String inv = Rows.s(m.line, "cinvcode");
            if (d.inventory(inv) == null) {
                return "存货[" + inv + "]不存在";
            }
            for (String[] wp : new String[][]{{m.fromWh, m.fromPos}, {m.toWh, m.toPos}}) {
                String err = d.warehouseError(wp[0]);
                if (err != null) {
                    return err;
                }
                if (!wp[1].isEmpty() && d.position(wp[0], wp[1]) == null) {
                    return "货位[" + wp[1] + "]在仓库[" + wp[0] + "]中不存在";
                }
            }
            double q = Rows.d(m.line, "iquantity");
            if (q <= 0) {
                return "存货[" + inv + "]的数量必须大于0";
            }
            String batch = Rows.s(m.line, "cbatch");
            String key = m.fromWh + "|" + m.fromPos + "|" + inv + "|" + batch;
            double need = q + (taken.containsKey(key) ? taken.get(key) : 0);
            double have = d.stockQty(m.fromWh, m.fromPos, inv, batch.isEmpty() ? null : batch);
            if (need > have + 1e-9) {
                return "存货[" + inv + "]在仓库[" + m.fromWh + "]" + (m.fromPos.isEmpty() ? "" : "货位[" + m.fromPos + "]")
                        + "的现存量不足：现存" + have + "，需要" + need;
            }
            taken.put(key, need);
        }
        return null;
    }

    /** Books the moves (a line without batch takes the stock rows of its place in turn, keeping their batch). */
    private static void post(ErpData d, List<Move> moves, String cvouchtype, String ccode) {
        for (Move m : moves) {
            String inv = Rows.s(m.line, "cinvcode");
            String batch = Rows.s(m.line, "cbatch");
            double left = Rows.d(m.line, "iquantity");
            double num = Rows.d(m.line, "inum");
            for (JsonObject s : d.stockRows(m.fromWh, m.fromPos, inv, batch.isEmpty() ? null : batch)) {
                double take = Math.min(left, Rows.d(s, "iquantity"));
                if (take <= 0) {
                    continue;
                }
                double n = left > 0 ? num * take / left : 0;
                JsonObject attrs = Rows.copy(s);
                d.moveStock(m.fromWh, m.fromPos, inv, Rows.s(s, "cbatch"), -take, -n, attrs, cvouchtype, ccode);
                d.moveStock(m.toWh, m.toPos, inv, Rows.s(s, "cbatch"), take, n, attrs, cvouchtype, ccode);
                left -= take;
                num -= n;
                if (left <= 1e-9) {
                    break;
                }
            }
        }
    }

    /** null when no line names a source line beyond what is open on it. */
    private static String checkSource(ErpData d, List<JsonObject> body, String kind, String doneKey) {
        Map<JsonObject, Double> want = new HashMap<>();
        for (JsonObject l : body) {
            JsonObject src = sourceLine(d, kind, l);
            if (src != null) {
                double q = Rows.d(l, "iquantity") + (want.containsKey(src) ? want.get(src) : 0);
                if (q > ErpData.openQty(src, doneKey) + 1e-9) {
                    return "存货[" + Rows.s(src, "cinvcode") + "]的调拨数量" + q + "超过来源单据未执行数量" + ErpData.openQty(src, doneKey);
                }
                want.put(src, q);
            }
        }
        return null;
    }

    /** The source line a saved transfer line names by its autoid (or srcbodyid), or null. */
    private static JsonObject sourceLine(ErpData d, String kind, JsonObject line) {
        for (String key : new String[]{"autoid", "srcbodyid", "taskId"}) {
            String id = Rows.s(line, key).replace("[", "").replace("]", "").replace("\"", "");
            if (!id.isEmpty()) {
                JsonObject src = d.billLine(kind, id);
                if (src != null) {
                    return src;
                }
            }
        }
        return null;
    }

    private static JsonObject document(Call c, JsonObject v, String ccode, JsonObject head) {
        JsonObject doc = new JsonObject();
        doc.addProperty("ccode", ccode);
        doc.addProperty("guid", Rows.s(v, "guid"));
        doc.addProperty("ddate", ErpData.today());
        doc.addProperty("cmaker", c.userName());
        doc.add("head", Rows.copy(head));
        doc.add("body", Rows.arr(v, "body").deepCopy());
        doc.add("positions", Rows.arr(v, "positions").deepCopy());
        doc.add("serials", Rows.arr(v, "serials").deepCopy());
        if (Rows.b(v, "baudit")) {
            doc.addProperty("chandler", c.userName());
            doc.addProperty("dveridate", ErpData.today());
        }
        return doc;
    }
}
