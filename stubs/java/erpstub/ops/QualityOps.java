// Stand-in for the ERP back end: quality management - the QM base data, the
// inspection requests and inspection vouchers the screens refer to, fast inspection and reject handling.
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
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Seed data: "qmBaseData" (base data rows by type: REASON with iReasontype, QMScrapDispose, QMCheckProject and the
 * ERP's fixed lists ITestStyle, IBatchCHKResult, ...), "qmInventory" (an item's inspection plan: test style,
 * check type, quality project, inspecting department), bills "inspectRequest" (报检单, cinspectcode; check type ARR
 * for incoming goods, PRO for products; lines with iquantity and the inspected iexecqty), "inspection" (检验单,
 * ccheckcode; lines with fquantity, fregquantity, fdisquantity) and "reject" (不良品处理单; lines name the
 * inspection line they dispose of as isourceautoid).
 *
 * <p>Voucher types: 104 incoming and 105 product inspection (refer the open inspection requests, save with
 * QM/FastAdd), 106 incoming and 107 product reject handling (refer the inspections with undisposed unqualified
 * quantity, save with QM/AddReject). A fast inspection books its quantity on the request line and records a new
 * inspection bill; a reject handling records a new reject bill against the inspection lines. Quantities past what
 * is open are refused, as the ERP does.
 */
public final class QualityOps {
    private QualityOps() {
    }

    /** Keys of an item's inspection plan that a barcode read for an inspection voucher carries. */
    private static final String[] PLAN_KEYS = {"iteststyle", "cteststyle", "itestrule", "idtstyle", "cchecktypecode",
            "projectid", "cprojectcode", "cprojectname", "cdepcode", "cdepname", "ccheckunit"};

    public static void register(OpRegistry r) {
        r.zipped("QM/QMBaseData/Get", QualityOps::baseData);
        r.zipped("QM/Refer/Get", QualityOps::refer);
        r.zipped("QM/FastAdd", QualityOps::fastAdd);
        r.zipped("QM/AddReject", QualityOps::addReject);
        // A barcode read for an inspection voucher also brings the item's inspection plan.
        OpRegistry.Entry barcode = r.find("Common/GetBarcode/Get");
        if (barcode != null) {
            r.zipped("Common/GetBarcode/Get", c -> withInspectionPlan(c, barcode.op.handle(c)));
        }
    }

    // ---------------------------------------------------------------- base data

    /** {type, [ireasontype]} -> datas.Table1: the base data rows of the type (reasons of the reason type). */
    static Reply baseData(Call c) {
        String type = c.str("type");
        JsonArray rows = null;
        for (Map.Entry<String, JsonElement> e : c.data.section("qmBaseData").entrySet()) {
            if (e.getKey().equalsIgnoreCase(type) && e.getValue().isJsonArray()) {
                rows = e.getValue().getAsJsonArray();
            }
        }
        if (rows == null) {
            return Reply.fail("质量基础数据类型[" + type + "]不存在");
        }
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject row : Rows.list(rows)) {
            if (Rows.eq(Rows.s(row, "iReasontype"), c.str("ireasontype"))) {
                out.add(Rows.copy(row));
            }
        }
        return Reply.rows("Table1", out);
    }

    // ---------------------------------------------------------------- refer

    /**
     * {gettype list|DETAIL, vouchertype, params}: 104/105 the open inspection requests (params cinspectcode,
     * cvenCode), 106/107 the inspections with undisposed unqualified quantity (params ccheckcode). A list answers
     * datas.list (one row per voucher), DETAIL datas.head + datas.body (the open lines).
     */
    static Reply refer(Call c) {
        String vt = c.str("vouchertype");
        boolean detail = c.str("gettype").equalsIgnoreCase("detail");
        switch (vt) {
            case "104":
            case "105":
                return requests(c, vt.equals("104") ? "ARR" : "PRO", detail);
            case "106":
            case "107":
                return inspections(c, vt.equals("106") ? "ARR" : "PRO", detail);
            default:
                return Reply.fail("单据类型[" + vt + "]没有质量参照");
        }
    }

    private static Reply requests(Call c, String checkType, boolean detail) {
        ErpData d = c.data;
        List<String> codes = Rows.split(c.param("cinspectcode"));
        List<JsonObject> heads = new ArrayList<>();
        List<JsonObject> body = new ArrayList<>();
        for (JsonObject bill : d.bills("inspectRequest")) {
            if (!checkType.equalsIgnoreCase(Rows.s(bill, "cchecktypecode"))
                    || !codes.isEmpty() && !Rows.in(codes, Rows.s(bill, "cinspectcode"))
                    || !Rows.eq(Rows.s(bill, "cvencode"), c.param("cvenCode"))) {
                continue;
            }
            double open = 0;
            for (JsonObject l : ErpData.lines(bill)) {
                double q = ErpData.openQty(l);
                if (q > 0) {
                    JsonObject o = line(d, bill, l);
                    o.add("fquantity", Rows.num(q));
                    o.add("iquantity", Rows.num(q));
                    body.add(o);
                    open += q;
                }
            }
            if (open > 0) {
                JsonObject h = named(d, ErpData.head(bill));
                h.add("fquantity", Rows.num(open));
                heads.add(withFirstItem(d, h, bill));
            }
        }
        return Reply.refer(heads, body, detail);
    }

    private static Reply inspections(Call c, String checkType, boolean detail) {
        ErpData d = c.data;
        List<String> codes = Rows.split(c.param("ccheckcode"));
        List<JsonObject> heads = new ArrayList<>();
        List<JsonObject> body = new ArrayList<>();
        for (JsonObject bill : d.bills("inspection")) {
            if (!checkType.equalsIgnoreCase(checkType(bill))
                    || !codes.isEmpty() && !Rows.in(codes, Rows.s(bill, "ccheckcode"))) {
                continue;
            }
            double open = 0;
            for (JsonObject l : ErpData.lines(bill)) {
                double q = undisposed(d, l);
                if (q > 0) {
                    JsonObject o = line(d, bill, l);
                    o.add("fdisquantity", Rows.num(q));
                    o.add("iquantity", Rows.num(q));
                    o.add("inquantity", Rows.num(q));
                    body.add(o);
                    open += q;
                }
            }
            if (open > 0) {
                JsonObject h = named(d, ErpData.head(bill));
                h.addProperty("cchecktypecode", checkType(bill));
                h.add("fdisquantity", Rows.num(open));
                h.addProperty("bmergecheckflag", false);
                heads.add(withFirstItem(d, h, bill));
            }
        }
        return Reply.refer(heads, body, detail);
    }

    /** A bill line for the body's task list: the bill's head fields, the line, the item's names. */
    private static JsonObject line(ErpData d, JsonObject bill, JsonObject l) {
        JsonObject o = Rows.putAll(named(d, ErpData.head(bill)), l);
        JsonObject item = d.inventory(Rows.s(l, "cinvcode"));
        for (String k : new String[]{"cinvname", "cinvstd", "cinvm_unit", "igrouptype", "cgroupcode", "binvbatch"}) {
            if (item != null && item.has(k)) {
                o.add(k, item.get(k).deepCopy());
            }
        }
        o.addProperty("ccode", Rows.s(bill, "ccode"));
        return o;
    }

    private static JsonObject withFirstItem(ErpData d, JsonObject h, JsonObject bill) {
        List<JsonObject> lines = ErpData.lines(bill);
        if (!lines.isEmpty()) {
            String inv = Rows.s(lines.get(0), "cinvcode");
            h.addProperty("cinvcode", inv);
            h.addProperty("cinvname", Rows.s(d.inventory(inv), "cinvname"));
        }
        return h;
    }

    /** Adds the names of the vendor, department and warehouse codes a head carries. */
    private static JsonObject named(ErpData d, JsonObject h) {
        return d.named(h, "vendors", "departments", "warehouses");
    }

    /** ARR (incoming goods) or PRO (products): the bill's check type, else what its source says. */
    private static String checkType(JsonObject bill) {
        String t = Rows.s(bill, "cchecktypecode");
        if (!t.isEmpty()) {
            return t;
        }
        return "生产订单".equals(Rows.s(bill, "csource")) ? "PRO" : "ARR";
    }

    /** An inspection line's unqualified quantity less what reject handlings disposed of. */
    private static double undisposed(ErpData d, JsonObject line) {
        double q = Rows.d(line, "fdisquantity");
        String id = Rows.s(line, "autoid");
        for (JsonObject b : d.bills("reject")) {
            for (JsonObject l : ErpData.lines(b)) {
                if (Rows.s(l, "isourceautoid").equals(id)) {
                    q -= Rows.d(l, "iquantity");
                }
            }
        }
        return Math.round(q * 1e6) / 1e6;
    }

    // ---------------------------------------------------------------- barcodes

    /** For the inspection vouchers 104 and 105, each barcode row gets the item's inspection plan. */
    static Reply withInspectionPlan(Call c, Reply reply) {
        String vt = c.str("cvouchtype");
        JsonObject datas = reply.datasObject();
        if (!(vt.equals("104") || vt.equals("105")) || !reply.isOk() || datas == null) {
            return reply;
        }
        for (JsonObject row : Rows.list(Rows.arr(datas, "barcode"))) {
            JsonObject plan = c.data.find("qmInventory", "cinvcode", Rows.s(row, "cinvcode"));
            for (String k : PLAN_KEYS) {
                if (plan != null && plan.has(k)) {
                    row.add(k, plan.get(k).deepCopy());
                }
            }
        }
        return reply;
    }

    // ---------------------------------------------------------------- save

    /**
     * {cvouchtype 104|105, vouchers:[{head, body, guid, baudit, barcodescandetails}]}: each head is one inspected
     * request line (autoid) with fquantity and its split into fregquantity, fdisquantity and fconquantiy. All
     * vouchers are checked first; each is then recorded as an inspection bill (audited when baudit) and its
     * quantity booked on the request line. A guid sent again answers with the inspection saved before.
     */
    static Reply fastAdd(Call c) {
        ErpData d = c.data;
        String vt = c.str("cvouchtype");
        List<JsonObject> vouchers = Rows.list(c.arr("vouchers"));
        if (vouchers.isEmpty()) {
            return Reply.fail("没有要保存的检验单");
        }
        Map<String, Double> booked = new LinkedHashMap<>();
        for (JsonObject v : vouchers) {
            if (d.savedCode("QMInspection", v) != null) {
                continue;
            }
            JsonObject h = Rows.objOrEmpty(v, "head");
            JsonObject src = requestLine(d, h);
            if (src == null) {
                return Reply.fail("报检单行[" + Rows.s(h, "autoid") + "]不存在");
            }
            String inv = Rows.s(src, "cinvcode");
            double qty = Rows.d(h, "fquantity");
            if (qty <= 0) {
                return Reply.fail("存货[" + inv + "]报检数量必须大于0");
            }
            double split = Rows.d(h, "fregquantity") + Rows.d(h, "fdisquantity") + Rows.d(h, "fconquantiy");
            if (split > qty + 1e-9) {
                return Reply.fail("存货[" + inv + "]合格数量、不合格数量与让步接收数量之和" + Rows.text(Rows.num(split))
                        + "超过报检数量" + Rows.text(Rows.num(qty)));
            }
            String id = Rows.s(src, "autoid");
            double total = booked.merge(id, qty, Double::sum);
            if (total > ErpData.openQty(src) + 1e-9) {
                return Reply.fail("存货[" + inv + "]检验数量" + Rows.text(Rows.num(total)) + "超过报检单["
                        + Rows.s(d.billOfLine("inspectRequest", id), "cinspectcode") + "]未检数量"
                        + Rows.text(Rows.num(ErpData.openQty(src))));
            }
        }
        List<String> saved = new ArrayList<>();
        for (JsonObject v : vouchers) {
            String done = d.savedCode("QMInspection", v);
            if (done != null) {
                saved.add(done);
                continue;
            }
            JsonObject h = Rows.objOrEmpty(v, "head");
            JsonObject src = requestLine(d, h);
            JsonObject request = d.billOfLine("inspectRequest", Rows.s(src, "autoid"));
            String ccode = d.nextCode("QC");
            JsonObject bill = new JsonObject();
            bill.addProperty("id", d.nextId());
            bill.addProperty("ccode", ccode);
            bill.addProperty("ccheckcode", ccode);
            bill.addProperty("ddate", Rows.s(h, "ddate").isEmpty() ? ErpData.today() : Rows.s(h, "ddate"));
            bill.addProperty("cinspectcode", Rows.s(request, "cinspectcode"));
            bill.addProperty("cchecktypecode", Rows.s(request, "cchecktypecode"));
            bill.addProperty("csource", Rows.s(request, "csource"));
            bill.addProperty("csourcecode", Rows.s(request, "csourcecode"));
            bill.addProperty("cvencode", Rows.s(request, "cvencode"));
            bill.addProperty("cwhcode", Rows.s(request, "cwhcode"));
            bill.addProperty("cdepcode", Rows.s(h, "cdepcode"));
            bill.addProperty("ccheckpersoncode", Rows.s(h, "ccheckpersoncode"));
            bill.addProperty("cprojectcode", Rows.s(h, "cprojectcode"));
            bill.addProperty("iteststyle", Rows.s(h, "iteststyle"));
            bill.addProperty("cmaker", c.userName());
            bill.addProperty("chandler", Rows.b(v, "baudit") ? c.userName() : "");
            double reg = Rows.d(h, "fregquantity");
            double con = Rows.d(h, "fconquantiy");
            JsonObject l = new JsonObject();
            l.addProperty("autoid", d.nextId());
            l.addProperty("irowno", 1);
            l.addProperty("cinvcode", Rows.s(src, "cinvcode"));
            l.addProperty("cbatch", Rows.s(src, "cbatch"));
            l.add("iquantity", Rows.num(reg + con));
            l.add("fquantity", Rows.num(Rows.d(h, "fquantity")));
            l.add("fregquantity", Rows.num(reg));
            l.add("fdisquantity", Rows.num(Rows.d(h, "fdisquantity")));
            l.add("fconquantiy", Rows.num(con));
            l.addProperty("iexecqty", 0);
            l.addProperty("isourceautoid", Rows.s(src, "isourceautoid"));
            l.addProperty("cinspectautoid", Rows.s(src, "autoid"));
            JsonArray lines = new JsonArray();
            lines.add(l);
            bill.add("lines", lines);
            addBill(d, "inspection", bill);
            d.addExecuted("inspectRequest", Rows.s(src, "autoid"), Rows.d(h, "fquantity"));
            record(c, "QMInspection", vt, v, ccode);
            saved.add(ccode);
        }
        return Reply.saved("保存成功，检验单号：", saved);
    }

    /**
     * {cvouchtype 106|107, vouchers:[{head (ccheckcode), body:[lines naming the inspection line as autoid, with
     * iquantity, creasoncode, cscrapdiscode]}]}: the lines are checked (known inspection line, reason and disposal
     * method, no more than the line's undisposed unqualified quantity) and recorded as a reject bill.
     */
    static Reply addReject(Call c) {
        ErpData d = c.data;
        String vt = c.str("cvouchtype");
        List<JsonObject> vouchers = Rows.list(c.arr("vouchers"));
        if (vouchers.isEmpty()) {
            return Reply.fail("没有要保存的不良品处理单");
        }
        List<String> saved = new ArrayList<>();
        for (JsonObject v : vouchers) {
            String done = d.savedCode("QMReject", v);
            if (done != null) {
                saved.add(done);
                continue;
            }
            List<JsonObject> body = Rows.list(Rows.arr(v, "body"));
            if (body.isEmpty()) {
                return Reply.fail("不良品处理单表体不能为空");
            }
            Map<String, Double> booked = new LinkedHashMap<>();
            for (JsonObject l : body) {
                String id = Rows.s(l, "autoid");
                JsonObject src = d.billLine("inspection", id);
                if (src == null) {
                    return Reply.fail("检验单行[" + id + "]不存在");
                }
                String inv = Rows.s(src, "cinvcode");
                double qty = Rows.d(l, "iquantity");
                if (qty <= 0) {
                    return Reply.fail("存货[" + inv + "]处理数量必须大于0");
                }
                if (baseRow(d, "REASON", Rows.s(l, "creasoncode")) == null) {
                    return Reply.fail("不良原因[" + Rows.s(l, "creasoncode") + "]不存在");
                }
                if (baseRow(d, "QMScrapDispose", Rows.s(l, "cscrapdiscode")) == null) {
                    return Reply.fail("不良品处理方式[" + Rows.s(l, "cscrapdiscode") + "]不存在");
                }
                double total = booked.merge(id, qty, Double::sum);
                if (total > undisposed(d, src) + 1e-9) {
                    return Reply.fail("存货[" + inv + "]处理数量" + Rows.text(Rows.num(total)) + "超过检验单["
                            + Rows.s(d.billOfLine("inspection", id), "ccheckcode") + "]未处理不合格数量"
                            + Rows.text(Rows.num(undisposed(d, src))));
                }
            }
            JsonObject h = Rows.objOrEmpty(v, "head");
            JsonObject inspection = d.billOfLine("inspection", Rows.s(body.get(0), "autoid"));
            String ccode = d.nextCode("RJ");
            JsonObject bill = new JsonObject();
            bill.addProperty("id", d.nextId());
            bill.addProperty("ccode", ccode);
            bill.addProperty("crejectcode", ccode);
            bill.addProperty("cvouchtype", vt);
            bill.addProperty("ddate", Rows.s(h, "ddate").isEmpty() ? ErpData.today() : Rows.s(h, "ddate"));
            bill.addProperty("ccheckcode", Rows.s(inspection, "ccheckcode"));
            bill.addProperty("cvencode", Rows.s(inspection, "cvencode"));
            bill.addProperty("cdepcode", Rows.s(body.get(0), "cdepcode").isEmpty() ? Rows.s(h, "cdepcode")
                    : Rows.s(body.get(0), "cdepcode"));
            bill.addProperty("cmaker", c.userName());
            bill.addProperty("chandler", "");
            JsonArray lines = new JsonArray();
            int row = 1;
            for (JsonObject l : body) {
                JsonObject src = d.billLine("inspection", Rows.s(l, "autoid"));
                JsonObject o = new JsonObject();
                o.addProperty("autoid", d.nextId());
                o.addProperty("irowno", row++);
                o.addProperty("cinvcode", Rows.s(src, "cinvcode"));
                o.addProperty("cbatch", Rows.s(src, "cbatch"));
                o.add("iquantity", Rows.num(Rows.d(l, "iquantity")));
                o.addProperty("iexecqty", 0);
                o.addProperty("creasoncode", Rows.s(l, "creasoncode"));
                o.addProperty("cscrapdiscode", Rows.s(l, "cscrapdiscode"));
                o.addProperty("idisposeflow", Rows.s(l, "idisposeflow"));
                o.addProperty("isourceautoid", Rows.s(src, "autoid"));
                lines.add(o);
            }
            bill.add("lines", lines);
            addBill(d, "reject", bill);
            record(c, "QMReject", vt, v, ccode);
            saved.add(ccode);
        }
        return Reply.saved("保存成功，不良品处理单号：", saved);
    }

    /** Adds a bill to the seed's bills of the kind. */
    private static void addBill(ErpData d, String kind, JsonObject bill) {
        d.bills(kind);
        d.section("bills").getAsJsonArray(kind).add(bill);
    }

    /** The inspection request line a fast inspection head names (autoid, else the row it was copied from). */
    private static JsonObject requestLine(ErpData d, JsonObject h) {
        for (String k : new String[]{"autoid", "cinspectautoid"}) {
            JsonObject l = d.billLine("inspectRequest", Rows.s(h, k));
            if (l != null) {
                return l;
            }
        }
        return null;
    }

    private static JsonObject baseRow(ErpData d, String type, String code) {
        for (JsonObject r : Rows.list(Rows.arr(d.section("qmBaseData"), type))) {
            if (!code.isEmpty() && Rows.s(r, "ccode").equalsIgnoreCase(code)) {
                return r;
            }
        }
        return null;
    }

    /** Records the saved voucher (without the user context) and its scanned barcodes. */
    private static void record(Call c, String module, String vt, JsonObject v, String ccode) {
        JsonObject doc = c.data.keep(module, v, ccode, c.userName());
        doc.addProperty("cvouchtype", vt);
        doc.addProperty("cvouchname", c.data.voucherName(vt));
        c.data.recordScans(vt, ccode, Rows.objOrEmpty(v, "head"), Rows.obj(v, "barcodescandetails"), false, c.userName());
    }
}
