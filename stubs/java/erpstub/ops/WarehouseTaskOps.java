// Stand-in for the ERP back end: warehouse tasks: box-up and box labels, unpacking, combining
// boxes, barcode relations and stock counts.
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
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Boxes are the seed's "boxes" rows: cboxcode, barcodetype, barcodes (archive barcodes or inner boxes in it),
 * items (rows packed without an archive barcode: cinvcode, cbatch, iquantity) and bmultilayer. A box code made
 * by BoxCode/Get gets a row at once; a requested box label is recorded in "labelPrints". Saved box-ups, splits,
 * combines, relations and count saves are kept under "documents" (BoxUp, BoxSplit, BoxCombine, BarcodeRelation,
 * StockTracking); relations also in "barcodeRelations". Count vouchers are bills "countVoucher": a line's
 * iquantity is the book quantity and icvquantity the counted one.
 */
public final class WarehouseTaskOps {
    private WarehouseTaskOps() {
    }

    public static void register(OpRegistry r) {
        r.zipped("BarcodeScan/BoxUp/Refer/Get", WarehouseTaskOps::boxUpRefer);
        r.zipped("BarcodeScan/BoxUp/Add", WarehouseTaskOps::boxUpAdd);
        r.zipped("BarcodeScan/BoxUp/BoxCode/Get", WarehouseTaskOps::boxCode);
        r.zipped("BarcodeScan/BoxUp/BoxDetails/Get", WarehouseTaskOps::boxDetails);
        r.zipped("BarcodeScan/BoxUp/BoxBatchSplit", WarehouseTaskOps::boxSplit);
        r.zipped("BarcodeScan/BoxUp/Update", WarehouseTaskOps::boxCombine);
        r.zipped("Common/BarcodeForRefInv/Get", WarehouseTaskOps::relationBarcode);
        r.zipped("Common/BarcoderefInv/Add", WarehouseTaskOps::relationAdd);
        r.zipped("StockTracking/GetList", WarehouseTaskOps::countList);
        r.zipped("StockTracking/Get", WarehouseTaskOps::countGet);
        r.zipped("StockTracking/GetCheckVouchRows", WarehouseTaskOps::countCheckRow);
        r.zipped("StockTracking/PageGetVoucher", WarehouseTaskOps::countPage);
        r.zipped("StockTracking/UpdateVoucherReal", c -> countUpdateRows(c, false));
        r.zipped("StockTracking/UpdateVoucherAllRow", c -> countUpdateRows(c, true));
        r.zipped("StockTracking/Update", WarehouseTaskOps::countSave);
    }

    // ---------------------------------------------------------------- box-up (装箱)

    /** The source bill kind of a box-up SourceType: "0" production order (cMoCode), "1" dispatch (cDLCode). */
    private static String sourceKind(String sourceType) {
        return "1".equals(sourceType) ? "dispatch" : "productionOrder";
    }

    /**
     * {VoucherType:"BoxUp", gettype:"LIST"|"DETAIL", SourceType, Params:{cMoCode|cDLCode, cbustype}}: LIST gives
     * datas.list of the open bills (sourcecode / cdlcode), DETAIL datas.head + datas.body of one bill, each line
     * with inquantity = what is not boxed yet (iquantity less iboxedqty).
     */
    static Reply boxUpRefer(Call c) {
        String type = c.str("SourceType");
        String kind = sourceKind(type);
        JsonObject p = c.params();
        String code = Rows.s(p, "1".equals(type) ? "cDLCode" : "cMoCode");
        List<JsonObject> bills = Rows.byLike(c.data.bills(kind), "ccode", code);
        bills = Rows.byEq(bills, "cbustype", Rows.s(p, "cbustype"));
        if ("DETAIL".equalsIgnoreCase(c.str("gettype"))) {
            JsonObject bill = c.data.bill(kind, code);
            if (bill == null) {
                return Reply.fail((("1".equals(type)) ? "发货单[" : "生产订单[") + code + "]不存在");
            }
            List<JsonObject> body = new ArrayList<>();
            for (JsonObject l : ErpData.lines(bill)) {
                JsonObject o = Rows.copy(l);
                o.remove("materials");
                JsonObject item = c.data.inventory(Rows.s(l, "cinvcode"));
                o.addProperty("cinvname", Rows.s(item, "cinvname"));
                o.addProperty("cinvstd", Rows.s(item, "cinvstd"));
                o.addProperty("bodyautoid", Rows.s(l, "autoid"));
                o.addProperty("sourcecode", Rows.s(bill, "ccode"));
                o.addProperty("csrccode", Rows.s(bill, "ccode"));
                o.addProperty("cwhcode", Rows.first(Rows.s(l, "cwhcode"), Rows.s(bill, "cwhcode")));
                o.add("iqty", Rows.num(Rows.d(l, "iquantity")));
                o.add("inquantity", Rows.num(Rows.d(l, "iquantity") - Rows.d(l, "iboxedqty")));
                o.add("iscanedquantity", Rows.num(0));
                body.add(o);
            }
            return Reply.headBody(Arrays.asList(boxUpHead(c.data, bill, type)), body);
        }
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject b : bills) {
            if (openBoxQty(b) > 0) {
                list.add(boxUpHead(c.data, b, type));
            }
        }
        return Reply.list(list);
    }

    private static JsonObject boxUpHead(ErpData d, JsonObject bill, String type) {
        JsonObject h = ErpData.head(bill);
        h.addProperty("sourcecode", Rows.s(bill, "ccode"));
        if ("1".equals(type)) {
            h.addProperty("cdlcode", Rows.s(bill, "ccode"));
        }
        h.addProperty("csource", "1".equals(type) ? "发货单" : "生产订单");
        h.addProperty("cwhname", Rows.s(d.warehouse(Rows.s(bill, "cwhcode")), "cWhName"));
        return h;
    }

    private static double openBoxQty(JsonObject bill) {
        double open = 0;
        for (JsonObject l : ErpData.lines(bill)) {
            open += Rows.d(l, "iquantity") - Rows.d(l, "iboxedqty");
        }
        return open;
    }

    /** The box holding this barcode or inner box, or null. */
    static JsonObject boxOf(ErpData d, String code) {
        for (JsonObject box : d.rows("boxes")) {
            for (JsonElement e : Rows.arr(box, "barcodes")) {
                if (Rows.text(e).equalsIgnoreCase(code)) {
                    return box;
                }
            }
        }
        return null;
    }

    /** The archive barcode (or box) a scanned row stands for: localbarcode, cbarcode or barcode, or "". */
    private static String rowCode(ErpData d, JsonObject row) {
        for (String k : new String[]{"localbarcode", "cbarcode", "barcode"}) {
            String v = Rows.s(row, k);
            if (!v.isEmpty() && (d.barcode(v) != null || d.box(v) != null)) {
                return v;
            }
        }
        return "";
    }

    /** A new box row (barcodetype 6, empty), added to "boxes". */
    private static JsonObject newBox(ErpData d, String cboxcode, String cwhcode, String cposcode) {
        JsonObject box = new JsonObject();
        box.addProperty("cboxcode", cboxcode);
        box.addProperty("barcodetype", 6);
        box.add("barcodes", new JsonArray());
        box.add("items", new JsonArray());
        box.addProperty("clastscantype", "新建");
        box.addProperty("currentcwhcode", cwhcode == null ? "" : cwhcode);
        box.addProperty("currentcposcode", cposcode == null ? "" : cposcode);
        box.addProperty("dcreatetime", ErpData.now());
        return d.add("boxes", box);
    }

    private static JsonObject firstVoucher(Call c) {
        List<JsonObject> v = Rows.list(c.arr("vouchers"));
        return v.isEmpty() ? null : v.get(0);
    }

    /**
     * Saves a box-up voucher: every body row names its box (cboxcode) and the barcode packed (archive barcode or
     * inner box) or, without one, the item and quantity. A barcode that lies in another box already, a row
     * without a box code, or more than a source line still has open are refused; nothing is changed then.
     * Boxes are created or filled, the boxed quantity goes onto the source lines (iboxedqty, by bodyautoid /
     * srcbodyid / isourceid), and the voucher is kept under documents.BoxUp.
     */
    static Reply boxUpAdd(Call c) {
        ErpData d = c.data;
        JsonObject v = firstVoucher(c);
        if (v == null) {
            return Reply.fail("没有要保存的装箱单");
        }
        String done = d.savedCode("BoxUp", v);
        if (done != null) {
            return Reply.saved("装箱单[" + done + "]已保存");
        }
        JsonObject head = Rows.objOrEmpty(v, "head");
        List<JsonObject> body = Rows.objects(v, "body");
        if (body.isEmpty()) {
            return Reply.fail("装箱单表体不能为空");
        }
        String kind = "发货单".equals(Rows.s(head, "csource")) ? "dispatch" : "productionOrder";
        Map<String, Double> perLine = new LinkedHashMap<>();
        for (JsonObject row : body) {
            String box = Rows.s(row, "cboxcode");
            if (box.isEmpty()) {
                return Reply.fail("箱码不能为空");
            }
            String code = rowCode(d, row);
            if (!code.isEmpty()) {
                JsonObject in = boxOf(d, code);
                if (in != null && !Rows.s(in, "cboxcode").equalsIgnoreCase(box)) {
                    return Reply.fail("条码[" + code + "]已装入箱[" + Rows.s(in, "cboxcode") + "]");
                }
            } else if (d.inventory(Rows.s(row, "cinvcode")) == null) {
                return Reply.fail("存货[" + Rows.s(row, "cinvcode") + "]不存在");
            }
            String src = sourceId(row);
            if (!src.isEmpty() && d.billLine(kind, src) != null) {
                perLine.merge(src, Rows.d(row, "iquantity"), Double::sum);
            }
        }
        for (Map.Entry<String, Double> e : perLine.entrySet()) {
            JsonObject line = d.billLine(kind, e.getKey());
            double open = Rows.d(line, "iquantity") - Rows.d(line, "iboxedqty");
            if (e.getValue() > open + 1e-9) {
                return Reply.fail("存货[" + Rows.s(line, "cinvcode") + "]装箱数量" + Rows.text(Rows.num(e.getValue()))
                        + "超过未装箱数量" + Rows.text(Rows.num(open)));
            }
        }
        String ccode = d.nextCode("ZX");
        for (JsonObject row : body) {
            String cbox = Rows.s(row, "cboxcode");
            JsonObject box = d.box(cbox);
            if (box == null) {
                box = newBox(d, cbox, Rows.first(Rows.s(row, "cwhcode"), Rows.s(head, "cwhcode")), Rows.first(Rows.s(row, "cposcode"), Rows.s(row, "cposition")));
            }
            String code = rowCode(d, row);
            if (!code.isEmpty()) {
                if (boxOf(d, code) == null) {
                    Rows.arr(box, "barcodes").add(code);
                    box.add("barcodes", Rows.arr(box, "barcodes"));
                }
                JsonObject b = d.barcode(code);
                if (b != null) {
                    b.addProperty("cboxcode", cbox);
                }
            } else {
                JsonObject item = new JsonObject();
                for (String k : new String[]{"cinvcode", "cbatch", "dmadedate", "dvdate"}) {
                    item.addProperty(k, Rows.s(row, k));
                }
                item.add("iquantity", Rows.num(Rows.d(row, "iquantity")));
                item.add("inum", Rows.num(Rows.d(row, "inum")));
                JsonArray items = Rows.arr(box, "items");
                items.add(item);
                box.add("items", items);
            }
            box.addProperty("ccode", ccode);
            if (Rows.b(head, "bmultilayer")) {
                box.addProperty("bmultilayer", 1);
            }
        }
        for (Map.Entry<String, Double> e : perLine.entrySet()) {
            JsonObject line = d.billLine(kind, e.getKey());
            line.add("iboxedqty", Rows.num(Rows.d(line, "iboxedqty") + e.getValue()));
        }
        d.keep("BoxUp", v, ccode, c.userName());
        return Reply.saved("保存成功，装箱单号：" + ccode);
    }

    private static String sourceId(JsonObject row) {
        for (String k : new String[]{"bodyautoid", "iSourceIds", "isourceid"}) {
            String s = Rows.s(row, k);
            if (!s.isEmpty()) {
                return s;
            }
        }
        JsonElement e = Rows.parseIfText(Rows.get(row, "srcbodyid"));
        if (e != null && e.isJsonArray() && e.getAsJsonArray().size() > 0) {
            return Rows.text(e.getAsJsonArray().get(0));
        }
        return e == null || e.isJsonArray() ? "" : Rows.text(e).replace("[", "").replace("]", "").trim();
    }

    /**
     * A new box code for the open box: {vouchers:[{head fields, printername, isPrintBoxCode, printer, labelcode,
     * body[]}]}. The box is registered at once; with isPrintBoxCode the label (printer, label template, the box's
     * rows) is recorded in "labelPrints" as the server's print job. msg = the new code.
     */
    static Reply boxCode(Call c) {
        ErpData d = c.data;
        JsonObject v = firstVoucher(c);
        JsonObject h = v == null ? c.body : v;
        JsonObject head = Rows.obj(h, "head") == null ? h : Rows.obj(h, "head");
        boolean print = Rows.b(h, "isPrintBoxCode");
        if (print && (Rows.s(h, "printer").isEmpty() || Rows.s(h, "labelcode").isEmpty())) {
            return Reply.fail("打印箱贴需要打印机和标签模板");
        }
        String code = d.nextCode("X");
        newBox(d, code, Rows.s(head, "cwhcode"), Rows.s(head, "cposcode"));
        if (print) {
            JsonObject job = new JsonObject();
            job.addProperty("cboxcode", code);
            job.addProperty("printer", Rows.s(h, "printer"));
            job.addProperty("labelcode", Rows.s(h, "labelcode"));
            job.addProperty("printername", Rows.s(h, "printername"));
            job.add("rows", Rows.arr(h, "body"));
            job.addProperty("cmaker", c.userName());
            job.addProperty("dprinttime", ErpData.now());
            d.add("labelPrints", job);
        }
        return Reply.ok().msg(code);
    }

    /**
     * cboxcode: datas.Table = one row per barcode (or packed item) in the box: cboxcode, cbarcode, barcode,
     * autoid (the barcode), item fields, iquantity, inum, iunboxqty (0), bboxmultilayer ("1" for a multilayer
     * box or one holding boxes).
     */
    static Reply boxDetails(Call c) {
        ErpData d = c.data;
        String code = c.str("cboxcode");
        JsonObject box = d.box(code);
        if (box == null) {
            return Reply.fail("箱码[" + code + "]不存在");
        }
        boolean multi = Rows.b(box, "bmultilayer");
        for (JsonElement e : Rows.arr(box, "barcodes")) {
            multi |= d.box(Rows.text(e)) != null;
        }
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : Rows.arr(box, "barcodes")) {
            String child = Rows.text(e);
            JsonObject b = d.barcode(child);
            JsonObject row = b == null ? new JsonObject() : BarcodeOps.barcodeRow(d, b, child);
            if (row == null) {
                continue;
            }
            row.addProperty("cbarcode", child);
            row.addProperty("barcode", child);
            row.addProperty("autoid", child);
            rows.add(row);
        }
        int i = 0;
        for (JsonObject item : Rows.list(Rows.arr(box, "items"))) {
            JsonObject inv = d.inventory(Rows.s(item, "cinvcode"));
            JsonObject row = inv == null ? new JsonObject() : BarcodeOps.itemRow(d, inv);
            for (Map.Entry<String, JsonElement> en : item.entrySet()) {
                row.add(en.getKey(), en.getValue().deepCopy());
            }
            row.addProperty("cbarcode", "");
            row.addProperty("barcode", "");
            row.addProperty("autoid", code + "#" + (i++));
            rows.add(row);
        }
        for (JsonObject row : rows) {
            row.addProperty("cboxcode", Rows.s(box, "cboxcode"));
            row.add("iunboxqty", Rows.num(0));
            row.addProperty("bboxmultilayer", multi ? "1" : "0");
        }
        return Reply.table(rows);
    }

    /**
     * {boxsplits:[{cboxcode, cbarcode, iquantity, inum, autoid}]}: takes each barcode (found by autoid, else
     * cbarcode) or packed item out of its box. A box left without contents is marked emptied
     * (clastscantype 拆箱). An unknown box, or a barcode not in it, refuses the whole split.
     */
    static Reply boxSplit(Call c) {
        ErpData d = c.data;
        List<JsonObject> splits = Rows.list(c.arr("boxsplits"));
        if (splits.isEmpty()) {
            return Reply.fail("没有要拆箱的数据");
        }
        for (JsonObject s : splits) {
            JsonObject box = d.box(Rows.s(s, "cboxcode"));
            if (box == null) {
                return Reply.fail("箱码[" + Rows.s(s, "cboxcode") + "]不存在");
            }
            if (splitTarget(box, s) == null) {
                return Reply.fail("条码[" + Rows.first(Rows.s(s, "cbarcode"), Rows.s(s, "autoid")) + "]不在箱["
                        + Rows.s(box, "cboxcode") + "]中");
            }
        }
        List<String> emptied = new ArrayList<>();
        for (JsonObject s : splits) {
            JsonObject box = d.box(Rows.s(s, "cboxcode"));
            String target = splitTarget(box, s);
            if (target == null) {
                continue;
            }
            if (target.startsWith(Rows.s(box, "cboxcode") + "#")) {
                JsonArray items = Rows.arr(box, "items");
                int idx = Integer.parseInt(target.substring(target.indexOf('#') + 1));
                JsonObject item = items.get(idx).getAsJsonObject();
                item.add("iquantity", Rows.num(Math.max(0, Rows.d(item, "iquantity") - Rows.d(s, "iquantity"))));
            } else {
                JsonArray kept = new JsonArray();
                for (JsonElement e : Rows.arr(box, "barcodes")) {
                    if (!Rows.text(e).equalsIgnoreCase(target)) {
                        kept.add(e);
                    }
                }
                box.add("barcodes", kept);
                JsonObject b = d.barcode(target);
                if (b != null) {
                    b.remove("cboxcode");
                }
            }
            if (isEmpty(box) && !emptied.contains(Rows.s(box, "cboxcode"))) {
                box.addProperty("clastscantype", "拆箱");
                emptied.add(Rows.s(box, "cboxcode"));
            }
        }
        JsonObject doc = new JsonObject();
        doc.addProperty("ccode", d.nextCode("CX"));
        doc.add("boxsplits", c.arr("boxsplits"));
        doc.addProperty("cmaker", c.userName());
        d.saveDocument("BoxSplit", doc);
        return Reply.saved(emptied.isEmpty() ? "拆箱成功" : "拆箱成功，箱" + emptied + "已拆空");
    }

    /** The barcode or "box#index" of the packed item a split row takes out, or null when not in the box. */
    private static String splitTarget(JsonObject box, JsonObject s) {
        for (String k : new String[]{"autoid", "cbarcode"}) {
            String v = Rows.s(s, k);
            if (v.isEmpty()) {
                continue;
            }
            for (JsonElement e : Rows.arr(box, "barcodes")) {
                if (Rows.text(e).equalsIgnoreCase(v)) {
                    return Rows.text(e);
                }
            }
            if (v.startsWith(Rows.s(box, "cboxcode") + "#")) {
                try {
                    int idx = Integer.parseInt(v.substring(v.indexOf('#') + 1));
                    if (idx >= 0 && idx < Rows.arr(box, "items").size()) {
                        return v;
                    }
                } catch (NumberFormatException ignored) {
                    return null;
                }
            }
        }
        return null;
    }

    private static boolean isEmpty(JsonObject box) {
        if (Rows.arr(box, "barcodes").size() > 0) {
            return false;
        }
        for (JsonObject item : Rows.list(Rows.arr(box, "items"))) {
            if (Rows.d(item, "iquantity") > 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * Combining boxes ({vouchers:[{head:{cmaker}, body:[rows], guid, barcodescandetails}]}): each row's barcode
     * moves into the row's box (cboxcode) out of the box it was in; a box left empty is marked emptied. An
     * unknown target box, an unknown barcode or one already in the target box is refused.
     */
    static Reply boxCombine(Call c) {
        ErpData d = c.data;
        JsonObject v = firstVoucher(c);
        if (v == null || Rows.objects(v, "body").isEmpty()) {
            return Reply.fail("没有需要保存数据");
        }
        String done = d.savedCode("BoxCombine", v);
        if (done != null) {
            return Reply.saved("并箱单[" + done + "]已保存");
        }
        List<JsonObject> body = Rows.objects(v, "body");
        for (JsonObject row : body) {
            String target = Rows.s(row, "cboxcode");
            String code = rowCode(d, row);
            if (d.box(target) == null) {
                return Reply.fail("箱码[" + target + "]不存在");
            }
            if (code.isEmpty()) {
                return Reply.fail("条码[" + Rows.first(Rows.s(row, "cbarcode"), Rows.s(row, "barcode")) + "]不存在");
            }
            JsonObject in = boxOf(d, code);
            if (in != null && Rows.s(in, "cboxcode").equalsIgnoreCase(target)) {
                return Reply.fail("条码[" + code + "]已在箱[" + target + "]中");
            }
        }
        List<String> emptied = new ArrayList<>();
        for (JsonObject row : body) {
            JsonObject target = d.box(Rows.s(row, "cboxcode"));
            String code = rowCode(d, row);
            JsonObject from = boxOf(d, code);
            if (from != null) {
                JsonArray kept = new JsonArray();
                for (JsonElement e : Rows.arr(from, "barcodes")) {
                    if (!Rows.text(e).equalsIgnoreCase(code)) {
                        kept.add(e);
                    }
                }
                from.add("barcodes", kept);
                if (isEmpty(from)) {
                    from.addProperty("clastscantype", "拆箱");
                    emptied.add(Rows.s(from, "cboxcode"));
                }
            }
            JsonArray into = Rows.arr(target, "barcodes");
            into.add(code);
            target.add("barcodes", into);
            JsonObject b = d.barcode(code);
            if (b != null) {
                b.addProperty("cboxcode", Rows.s(target, "cboxcode"));
            }
        }
        d.keep("BoxCombine", v, d.nextCode("BX"), c.userName());
        return Reply.saved("并箱成功" + (emptied.isEmpty() ? "" : "，箱" + emptied + "已并空"));
    }

    // ---------------------------------------------------------------- barcode relation (条码关联)

    /**
     * barcode, ismain, isbarcodesubrescan: code 0 with datas.barcode = [the barcode's row]. A parent already used
     * as a parent answers code 0 with a msg saying so (the app asks); a child already linked to a parent is
     * refused unless isbarcodesubrescan; an unknown barcode is refused.
     */
    static Reply relationBarcode(Call c) {
        ErpData d = c.data;
        String code = c.str("barcode");
        JsonObject datas = BarcodeOps.fromArchive(d, code);
        if (datas == null) {
            return Reply.fail("条码[" + code + "]不存在");
        }
        Reply ok = Reply.ok(datas).msg("");
        if (c.bool("ismain")) {
            if (!Rows.byEq(d.rows("barcodeRelations"), "cparentbarcode", code).isEmpty()) {
                ok.msg("该条码在其他单据的母条码中出现过，是否继续？");
            }
            return ok;
        }
        if (!c.bool("isbarcodesubrescan")) {
            List<JsonObject> linked = Rows.byEq(d.rows("barcodeRelations"), "cbarcode", code);
            if (!linked.isEmpty()) {
                return Reply.fail("子条码[" + code + "]已关联母条码[" + Rows.s(linked.get(0), "cparentbarcode") + "]");
            }
        }
        return ok;
    }

    /**
     * {vouchers:[{head: parent row with bExpSub, body: child rows}]}: links every child barcode to the parent in
     * "barcodeRelations" (and cparentbarcode on the child's archive row). Unknown barcodes are refused.
     */
    static Reply relationAdd(Call c) {
        ErpData d = c.data;
        JsonObject v = firstVoucher(c);
        if (v == null) {
            return Reply.fail("没有要保存的条码关联");
        }
        JsonObject head = Rows.objOrEmpty(v, "head");
        String parent = Rows.first(Rows.s(head, "barcode"), Rows.s(head, "cbarcode"));
        if (d.barcode(parent) == null && d.box(parent) == null) {
            return Reply.fail("母条码[" + parent + "]不存在");
        }
        List<JsonObject> body = Rows.objects(v, "body");
        if (body.isEmpty()) {
            return Reply.fail("子条码不能为空");
        }
        for (JsonObject row : body) {
            String child = Rows.first(Rows.s(row, "cbarcode"), Rows.s(row, "barcode"));
            if (d.barcode(child) == null && d.box(child) == null) {
                return Reply.fail("子条码[" + child + "]不存在");
            }
        }
        String ccode = d.nextCode("GL");
        for (JsonObject row : body) {
            String child = Rows.first(Rows.s(row, "cbarcode"), Rows.s(row, "barcode"));
            JsonObject rel = new JsonObject();
            rel.addProperty("ccode", ccode);
            rel.addProperty("cparentbarcode", parent);
            rel.addProperty("cbarcode", child);
            rel.addProperty("cinvcode", Rows.s(row, "cinvcode"));
            rel.addProperty("bExpSub", Rows.s(head, "bExpSub"));
            rel.addProperty("cmaker", c.userName());
            rel.addProperty("dmaketime", ErpData.now());
            d.add("barcodeRelations", rel);
            JsonObject b = d.barcode(child);
            if (b != null) {
                b.addProperty("cparentbarcode", parent);
            }
        }
        d.keep("BarcodeRelation", v, ccode, null);
        return Reply.saved("保存成功");
    }

    // ---------------------------------------------------------------- stock count (盘点单)

    private static JsonObject countVoucher(Call c, String ccode, String id) {
        for (JsonObject b : c.data.bills("countVoucher")) {
            if ((!ccode.isEmpty() && (Rows.s(b, "ccode").equalsIgnoreCase(ccode) || Rows.s(b, "ccvcode").equalsIgnoreCase(ccode)))
                    || (ccode.isEmpty() && !id.isEmpty() && Rows.s(b, "id").equals(id))) {
                return b;
            }
        }
        return null;
    }

    private static JsonObject countHead(ErpData d, JsonObject bill) {
        JsonObject h = ErpData.head(bill);
        h.addProperty("ccvcode", Rows.first(Rows.s(bill, "ccvcode"), Rows.s(bill, "ccode")));
        JsonObject wh = d.warehouse(Rows.s(bill, "cwhcode"));
        h.addProperty("cwhname", Rows.s(wh, "cWhName"));
        h.addProperty("bWhPos", Rows.b(wh, "bWhPos"));
        return h;
    }

    private static JsonObject countLine(ErpData d, JsonObject bill, JsonObject l) {
        JsonObject o = Rows.copy(l);
        JsonObject item = d.inventory(Rows.s(l, "cinvcode"));
        o.addProperty("id", Rows.s(bill, "id"));
        o.addProperty("ccvcode", Rows.first(Rows.s(bill, "ccvcode"), Rows.s(bill, "ccode")));
        o.addProperty("bodyautoid", Rows.s(l, "autoid"));
        o.addProperty("cinvname", Rows.s(item, "cinvname"));
        o.addProperty("cinvstd", Rows.s(item, "cinvstd"));
        o.addProperty("cwhcode", Rows.first(Rows.s(l, "cwhcode"), Rows.s(bill, "cwhcode")));
        o.addProperty("cposition", Rows.s(l, "cposcode"));
        o.addProperty("cposname", Rows.s(d.position(Rows.s(bill, "cwhcode"), Rows.s(l, "cposcode")), "cPosName"));
        o.add("icvquantity", Rows.num(Rows.d(l, "icvquantity")));
        o.add("icvcquantity", Rows.num(Rows.d(l, "icvquantity")));
        return o;
    }

    /** {ccode, params:{bred}}: datas.list = the open count vouchers (not audited) whose code contains ccode. */
    static Reply countList(Call c) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject b : Rows.byLike(c.data.bills("countVoucher"), "ccode", c.str("ccode"))) {
            if (Rows.s(b, "chandler").isEmpty()) {
                out.add(countHead(c.data, b));
            }
        }
        return Reply.list(out);
    }

    /** {ccode}: datas.head = [the voucher], datas.body = its lines (book iquantity, counted icvquantity). */
    static Reply countGet(Call c) {
        JsonObject bill = countVoucher(c, c.str("ccode", "ccvcode"), "");
        if (bill == null) {
            return Reply.fail("盘点单[" + c.str("ccode") + "]不存在");
        }
        if (!Rows.s(bill, "chandler").isEmpty()) {
            return Reply.fail("盘点单[" + Rows.s(bill, "ccode") + "]已审核");
        }
        List<JsonObject> body = new ArrayList<>();
        for (JsonObject l : ErpData.lines(bill)) {
            body.add(countLine(c.data, bill, l));
        }
        return Reply.headBody(Arrays.asList(countHead(c.data, bill)), body);
    }

    /** The voucher line a counted row is for: by autoid, else by item, batch and position; null when none. */
    private static JsonObject matchLine(JsonObject bill, JsonObject row) {
        String autoid = Rows.s(row, "autoid");
        for (JsonObject l : ErpData.lines(bill)) {
            if (!autoid.isEmpty() && Rows.s(l, "autoid").equals(autoid)) {
                return l;
            }
        }
        String pos = Rows.first(Rows.s(row, "cposcode"), Rows.s(row, "cposition"));
        for (JsonObject l : ErpData.lines(bill)) {
            if (Rows.s(l, "cinvcode").equalsIgnoreCase(Rows.s(row, "cinvcode"))
                    && Rows.s(l, "cbatch").equalsIgnoreCase(Rows.s(row, "cbatch"))
                    && (pos.isEmpty() || Rows.s(l, "cposcode").equalsIgnoreCase(pos))
                    && sameFree(l, row)) {
                return l;
            }
        }
        return null;
    }

    private static boolean sameFree(JsonObject line, JsonObject row) {
        for (int i = 1; i <= 10; i++) {
            String f = Rows.s(row, "cfree" + i);
            if (!f.isEmpty() && !f.equalsIgnoreCase(Rows.s(line, "cfree" + i))) {
                return false;
            }
        }
        return true;
    }

    /** A new line of the voucher for a counted row that had none (book quantity 0). */
    private static JsonObject addCountLine(ErpData d, JsonObject bill, JsonObject row) {
        JsonArray lines = Rows.arr(bill, "lines");
        JsonObject l = new JsonObject();
        l.addProperty("autoid", d.nextId());
        l.addProperty("irowno", lines.size() + 1);
        l.addProperty("cinvcode", Rows.s(row, "cinvcode"));
        l.addProperty("cbatch", Rows.s(row, "cbatch"));
        l.addProperty("cposcode", Rows.first(Rows.s(row, "cposcode"), Rows.s(row, "cposition")));
        for (int i = 1; i <= 10; i++) {
            if (!Rows.s(row, "cfree" + i).isEmpty()) {
                l.addProperty("cfree" + i, Rows.s(row, "cfree" + i));
            }
        }
        l.add("iquantity", Rows.num(0));
        l.add("icvquantity", Rows.num(0));
        l.addProperty("badd", true);
        lines.add(l);
        bill.add("lines", lines);
        return l;
    }

    private static String rowText(JsonObject row) {
        String pos = Rows.first(Rows.s(row, "cposcode"), Rows.s(row, "cposition"));
        return "存货[" + Rows.s(row, "cinvcode") + "]" + (Rows.s(row, "cbatch").isEmpty() ? "" : "批号[" + Rows.s(row, "cbatch") + "]")
                + (pos.isEmpty() ? "" : "货位[" + pos + "]");
    }

    /** Blind count: {id, ccode, bodyparms:{row}} passes when the voucher has a line for the row. */
    static Reply countCheckRow(Call c) {
        JsonObject bill = countVoucher(c, c.str("ccode"), c.str("id"));
        if (bill == null) {
            return Reply.fail("盘点单[" + c.str("ccode") + "]不存在");
        }
        JsonObject row = c.obj("bodyparms");
        if (matchLine(bill, row) == null) {
            return Reply.fail(rowText(row) + "不在盘点单[" + Rows.s(bill, "ccode") + "]中");
        }
        return Reply.ok().msg("");
    }

    /** {pagesize, currentpage (from 1), ccvcode, bfilterzero, cinvcode}: datacount + datas.Table of lines. */
    static Reply countPage(Call c) {
        JsonObject bill = countVoucher(c, c.str("ccvcode", "ccode"), "");
        if (bill == null) {
            return Reply.fail("盘点单[" + c.str("ccvcode") + "]不存在");
        }
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject l : ErpData.lines(bill)) {
            if (c.bool("bfilterzero") && Rows.d(l, "icvquantity") == 0) {
                continue;
            }
            if (!Rows.like(Rows.s(l, "cinvcode"), c.str("cinvcode"))) {
                continue;
            }
            rows.add(countLine(c.data, bill, l));
        }
        return Reply.table(c.page(rows)).count(rows.size());
    }

    /**
     * Counted quantities of scanned rows ({ccode, id, badd, body:[{autoid, editprop A/E/M/D, cinvcode, cbatch,
     * cposcode, icvcquantity, icvcnum, serials}]}). UpdateVoucherReal adds each row's icvcquantity to its line's
     * icvquantity (D takes it off); UpdateVoucherAllRow sets it. A row with no line answers code -3 (add it?)
     * unless badd, which adds the line. Nothing is changed when any row is refused.
     */
    static Reply countUpdateRows(Call c, boolean absolute) {
        JsonObject bill = countVoucher(c, c.str("ccode", "ccvcode"), c.str("id"));
        if (bill == null) {
            return Reply.fail("盘点单[" + c.str("ccode") + "]不存在");
        }
        if (!Rows.s(bill, "chandler").isEmpty()) {
            return Reply.fail("盘点单[" + Rows.s(bill, "ccode") + "]已审核，不能修改");
        }
        List<JsonObject> rows = Rows.list(c.arr("body"));
        if (rows.isEmpty()) {
            return Reply.fail("没有盘点数据");
        }
        boolean badd = c.bool("badd");
        for (JsonObject row : rows) {
            if (c.data.inventory(Rows.s(row, "cinvcode")) == null) {
                return Reply.fail("存货[" + Rows.s(row, "cinvcode") + "]不存在");
            }
            if (matchLine(bill, row) == null && !badd) {
                return Reply.fail("盘点单[" + Rows.s(bill, "ccode") + "]中没有" + rowText(row) + "的行，是否新增？")
                        .with("code", -3);
            }
        }
        for (JsonObject row : rows) {
            JsonObject line = matchLine(bill, row);
            if (line == null) {
                line = addCountLine(c.data, bill, row);
            }
            double q = Rows.d(row, "icvcquantity");
            double n = Rows.d(row, "icvcnum");
            String prop = Rows.s(row, "editprop");
            if (absolute) {
                line.add("icvquantity", Rows.num("D".equalsIgnoreCase(prop) ? 0 : q));
                line.add("icvnum", Rows.num("D".equalsIgnoreCase(prop) ? 0 : n));
            } else {
                int sign = "D".equalsIgnoreCase(prop) ? -1 : 1;
                line.add("icvquantity", Rows.num(Rows.d(line, "icvquantity") + sign * q));
                line.add("icvnum", Rows.num(Rows.d(line, "icvnum") + sign * n));
            }
            String code = Rows.first(Rows.s(row, "cbarcode"), Rows.s(row, "barcode"));
            if (!code.isEmpty()) {
                JsonArray scanned = Rows.arr(line, "barcodes");
                scanned.add(code);
                line.add("barcodes", scanned);
            }
        }
        return Reply.saved("盘点数据已更新");
    }

    /**
     * Saves the count ({vouchers:[{head:{ccvcode|ccode, id}, body:[{autoid?, cinvcode, cbatch, cposition,
     * icvcquantity, icvcnum}]}]}): each line's counted quantity becomes the total of the rows for it (rows
     * without a line add one); the voucher is marked saved (cmodifier) and the save kept under
     * documents.StockTracking.
     */
    static Reply countSave(Call c) {
        ErpData d = c.data;
        JsonObject v = firstVoucher(c);
        if (v == null) {
            return Reply.fail("没有要保存的盘点单");
        }
        JsonObject head = Rows.objOrEmpty(v, "head");
        String ccode = Rows.first(Rows.s(head, "ccvcode"), Rows.first(Rows.s(head, "ccode"), Rows.first(Rows.s(v, "ccvcode"), Rows.s(v, "ccode"))));
        List<JsonObject> rows = Rows.objects(v, "body");
        if (ccode.isEmpty() && !rows.isEmpty()) {
            ccode = Rows.s(rows.get(0), "ccvcode");
        }
        JsonObject bill = countVoucher(c, ccode, Rows.s(head, "id"));
        if (bill == null) {
            return Reply.fail("盘点单[" + ccode + "]不存在");
        }
        if (!Rows.s(bill, "chandler").isEmpty()) {
            return Reply.fail("盘点单[" + Rows.s(bill, "ccode") + "]已审核，不能修改");
        }
        if (rows.isEmpty()) {
            return Reply.fail("没有盘点数据");
        }
        if (d.savedCode("StockTracking", v) != null) {
            return Reply.saved("盘点单[" + Rows.s(bill, "ccode") + "]已保存");
        }
        for (JsonObject row : rows) {
            if (d.inventory(Rows.s(row, "cinvcode")) == null) {
                return Reply.fail("存货[" + Rows.s(row, "cinvcode") + "]不存在");
            }
        }
        Map<JsonObject, double[]> totals = new LinkedHashMap<>();
        for (JsonObject row : rows) {
            JsonObject line = matchLine(bill, row);
            if (line == null) {
                line = addCountLine(d, bill, row);
            }
            double[] t = totals.computeIfAbsent(line, k -> new double[2]);
            t[0] += Rows.s(row, "icvcquantity").isEmpty() ? Rows.d(row, "iquantity") : Rows.d(row, "icvcquantity");
            t[1] += Rows.s(row, "icvcnum").isEmpty() ? Rows.d(row, "inum") : Rows.d(row, "icvcnum");
        }
        for (Map.Entry<JsonObject, double[]> e : totals.entrySet()) {
            e.getKey().add("icvquantity", Rows.num(e.getValue()[0]));
            e.getKey().add("icvnum", Rows.num(e.getValue()[1]));
        }
        bill.addProperty("cmodifier", c.userName());
        bill.addProperty("dmodifytime", ErpData.now());
        d.keep("StockTracking", v, Rows.s(bill, "ccode"), null);
        return Reply.saved("盘点单[" + Rows.s(bill, "ccode") + "]保存成功");
    }
}
