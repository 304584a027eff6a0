// Stand-in for the ERP back end: the stock lookups the shared pickers use (current stock of an item,
// stock by position, reservation locks, industry tracking), answered from the stock rows.
package erpstub.ops;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import erpstub.Call;
import erpstub.ErpData;
import erpstub.OpRegistry;
import erpstub.Reply;
import erpstub.Rows;

import java.util.ArrayList;
import java.util.List;

public final class StockOps {
    private StockOps() {
    }

    public static void register(OpRegistry r) {
        r.zipped("Common/GetCurrentStockGet", StockOps::currentStock);
        r.zipped("Common/GetPositionInv/Get", StockOps::positionStock);
        r.zipped("Common/PELockedInfo/Get", StockOps::locks);
        r.zipped("Common/StockIntrackInfo/Get", c -> {
            List<JsonObject> rows = Rows.byEq(c.data.rows("intrackInfo"), "cinvcode", c.str("cinvcode"));
            return Reply.table(ReferenceOps.lower(Rows.byEq(rows, "cwhcode", c.str("cwhcode"))));
        });
    }

    /**
     * cinvcode, cwhcode, position, cbatch, cfree1..10: datas.Table = one row per batch and position with
     * stock: cbatch, dates, position/cPosCode/cposcode, iposiqty (at the position), iqty (the row), isumqty
     * (the item's total in the warehouse).
     */
    static Reply currentStock(Call c) {
        ErpData d = c.data;
        String inv = c.str("cinvcode");
        String wh = c.str("cwhcode");
        String pos = c.str("position", "cposcode");
        String batch = c.str("cbatch");
        if (inv.isEmpty()) {
            return Reply.fail("存货编码不能为空");
        }
        double total = d.stockQty(wh.isEmpty() ? null : wh, null, inv, null);
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject s : d.stockRows(wh.isEmpty() ? null : wh, pos.isEmpty() ? null : pos, inv, batch.isEmpty() ? null : batch)) {
            double q = Rows.d(s, "iquantity");
            if (q <= 0 || !ReferenceOps.freeMatch(c, s)) {
                continue;
            }
            JsonObject o = new JsonObject();
            o.addProperty("cwhcode", Rows.s(s, "cwhcode"));
            o.addProperty("cinvcode", inv);
            o.addProperty("cbatch", Rows.s(s, "cbatch"));
            o.addProperty("dmadedate", Rows.s(s, "dmadedate"));
            o.addProperty("dmdate", Rows.s(s, "dmadedate"));
            o.addProperty("dvdate", Rows.s(s, "dvdate"));
            o.addProperty("dexpirationdate", Rows.s(s, "dexpirationdate"));
            o.addProperty("cexpirationdate", Rows.s(s, "dexpirationdate"));
            o.add("iexpiratdatecalcu", Rows.num(Rows.d(d.inventory(inv), "iexpiratdatecalcu")));
            o.addProperty("position", Rows.s(s, "cposcode"));
            o.addProperty("cPosCode", Rows.s(s, "cposcode"));
            o.addProperty("cposcode", Rows.s(s, "cposcode"));
            o.add("iposiqty", Rows.num(q));
            o.add("iqty", Rows.num(q));
            o.add("isumqty", Rows.num(total));
            for (int i = 1; i <= 10; i++) {
                o.addProperty("cfree" + i, Rows.s(s, "cfree" + i));
            }
            out.add(o);
        }
        return Reply.table(out);
    }

    /**
     * cinvcode (part of it with islike; with banalysis and no barcode, a barcode of the archive or rule stands for
     * its item and batch), cbatch, cwhcode, position, barcode (banalysis: the barcode's item and batch; otherwise
     * where the barcode lies): datas.Table = stock rows with names, Table1 = [{totalqty}],
     * Table2 = [{totalposqty}] (the part on positions), barcodes = archive barcodes lying there.
     */
    static Reply positionStock(Call c) {
        ErpData d = c.data;
        String inv = c.str("cinvcode");
        String batch = c.str("cbatch");
        String wh = c.str("cwhcode");
        String pos = c.str("position", "cposcode");
        boolean like = c.bool("islike");
        String bar = c.str("barcode");
        if (!bar.isEmpty()) {
            JsonObject b = d.barcode(bar);
            if (b == null) {
                return Reply.fail("条码[" + bar + "]不存在");
            }
            inv = Rows.s(b, "cinvcode");
            batch = Rows.s(b, "cbatch");
            like = false;
            if (!c.bool("banalysis")) {
                wh = Rows.s(b, "currentcwhcode");
                pos = Rows.s(b, "currentcposcode");
            }
        } else if (c.bool("banalysis")) {
            JsonObject datas = BarcodeOps.fromArchive(d, inv);
            if (datas == null) {
                datas = BarcodeOps.fromRule(d, inv);
            }
            if (datas != null) {
                JsonObject row = datas.getAsJsonArray("barcode").get(0).getAsJsonObject();
                inv = Rows.s(row, "cinvcode");
                batch = Rows.s(row, "cbatch");
            }
        }
        List<JsonObject> out = new ArrayList<>();
        double total = 0, onPos = 0;
        for (JsonObject s : d.stockRows(wh.isEmpty() ? null : wh, pos.isEmpty() ? null : pos, null, null)) {
            String si = Rows.s(s, "cinvcode");
            JsonObject item = d.inventory(si);
            if (!(like ? Rows.like(si, inv) || Rows.like(Rows.s(item, "cinvname"), inv) : Rows.eq(si, inv))
                    || !Rows.eq(Rows.s(s, "cbatch"), batch) || Rows.d(s, "iquantity") == 0) {
                continue;
            }
            JsonObject o = Rows.copy(s);
            o.addProperty("cinvname", Rows.s(item, "cinvname"));
            o.addProperty("cinvstd", Rows.s(item, "cinvstd"));
            o.addProperty("cwhname", Rows.s(d.warehouse(Rows.s(s, "cwhcode")), "cWhName"));
            o.addProperty("cposname", Rows.s(d.position(Rows.s(s, "cwhcode"), Rows.s(s, "cposcode")), "cPosName"));
            o.addProperty("cPosCode", Rows.s(s, "cposcode"));
            o.add("posiquantity", Rows.num(Rows.d(s, "iquantity")));
            out.add(o);
            total += Rows.d(s, "iquantity");
            if (!Rows.s(s, "cposcode").isEmpty()) {
                onPos += Rows.d(s, "iquantity");
            }
        }
        JsonArray barcodes = new JsonArray();
        for (JsonObject b : d.rows("barcodes")) {
            String bi = Rows.s(b, "cinvcode");
            if ("入库".equals(Rows.s(b, "clastscantype")) && Rows.eq(Rows.s(b, "currentcwhcode"), wh)
                    && Rows.eq(Rows.s(b, "currentcposcode"), pos) && (like ? Rows.like(bi, inv) : Rows.eq(bi, inv))
                    && Rows.eq(Rows.s(b, "cbatch"), batch)) {
                JsonObject o = Rows.copy(b);
                o.addProperty("cinvname", Rows.s(d.inventory(bi), "cinvname"));
                o.addProperty("cinvstd", Rows.s(d.inventory(bi), "cinvstd"));
                o.addProperty("cwhname", Rows.s(d.warehouse(Rows.s(b, "currentcwhcode")), "cWhName"));
                o.addProperty("cposname", Rows.s(d.position(Rows.s(b, "currentcwhcode"), Rows.s(b, "currentcposcode")), "cPosName"));
                barcodes.add(o);
            }
        }
        JsonObject t1 = new JsonObject();
        t1.add("totalqty", Rows.num(total));
        JsonObject t2 = new JsonObject();
        t2.add("totalposqty", Rows.num(onPos));
        JsonObject datas = new JsonObject();
        datas.add("Table", Rows.array(out));
        datas.add("Table1", Rows.one(t1));
        datas.add("Table2", Rows.one(t2));
        datas.add("barcodes", barcodes);
        return Reply.ok(datas);
    }

    /**
     * Reservation locks: pelockedflag, bodyautoid, pelockedid, cinvcode/invcode, cbatch, cfree1..10 filter the
     * seed's peLocks rows; datas.Table rows carry iQuantity and iquantity.
     */
    static Reply locks(Call c) {
        List<JsonObject> rows = Rows.byEq(c.data.rows("peLocks"), "cinvcode", c.str("cinvcode", "invcode"));
        rows = Rows.byEq(rows, "bodyautoid", c.str("bodyautoid"));
        rows = Rows.byEq(rows, "pelockedid", c.str("pelockedid"));
        rows = Rows.byEq(rows, "cbatch", c.str("cbatch"));
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject r : rows) {
            if (!ReferenceOps.freeMatch(c, r)) {
                continue;
            }
            JsonObject o = Rows.withLower(r);
            o.add("iQuantity", Rows.num(Rows.d(r, "iquantity")));
            out.add(o);
        }
        return Reply.table(out);
    }
}
