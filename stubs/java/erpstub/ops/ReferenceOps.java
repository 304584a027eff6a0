// Stand-in for the ERP back end: the shared reference lookups ("refer" pickers), each
// answered by filtering the seeded master data with the request's fields.
package erpstub.ops;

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
 * Answers are ERP DataSet shapes: datas.Table (or datas.list) rows keyed as the app's beans read them
 * (WareHouse cWhCode, Department cDepCode, ...) plus a lower-case copy of every key. Code filters match a
 * whole code when one matches, else part of it; name filters match part; empty filters match all.
 */
public final class ReferenceOps {
    private ReferenceOps() {
    }

    public static void register(OpRegistry r) {
        r.zipped("Common/Warehouse/Get", ReferenceOps::warehouses);
        r.zipped("Common/Position/Get", ReferenceOps::positions);
        r.zipped("Common/Deptment/Get", ReferenceOps::departments);
        r.zipped("Common/Person/Get", ReferenceOps::persons);
        r.zipped("Common/Vendors/Get", ReferenceOps::vendors);
        r.zipped("Common/Customers/Get", ReferenceOps::customers);
        r.zipped("Common/PurchaseType/Get", c -> Reply.table(lower(Rows.byCode(c.data.rows("purchaseTypes"), "cPtCode",
                c.str("ptCode", "cptcode")))));
        r.zipped("Common/RdStyle/Get", ReferenceOps::rdStyles);
        r.zipped("Common/Saletype/Get", c -> Reply.table(lower(Rows.byCode(c.data.rows("saleTypes"), "cSTCode",
                c.str("saletype", "SaleType", "cstcode")))));
        r.zipped("Common/Businesstype/Get", ReferenceOps::businessTypes);
        r.zipped("Common/InvBatch/Get", ReferenceOps::batches);
        r.zipped("Common/FreeColumns/Get", ReferenceOps::freeValues);
        r.zipped("Common/DefineColumns/Get", ReferenceOps::defineValues);
        r.zipped("Common/FItem/Get", ReferenceOps::projectClasses);
        r.zipped("Common/Item/Get", ReferenceOps::projects);
        r.zipped("Common/FOREIGNCURRENCY/Get", c -> {
            List<JsonObject> rows = Rows.byCode(c.data.rows("currencies"), "cexch_code", c.str("cexch_code"));
            return Reply.table(lower(Rows.byLike(rows, "cexch_name", c.str("cexch_name"))));
        });
        r.zipped("Common/UAUser/Get", ReferenceOps::uaUsers);
        r.zipped("Common/Inventory/Get", ReferenceOps::inventoryPage);
    }

    static List<JsonObject> lower(List<JsonObject> rows) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject r : rows) {
            out.add(Rows.withLower(r));
        }
        return out;
    }

    /** cwhcode, cwhname, bwhpos, bfilterwhpos (true: position-managed only), bproxywh. */
    static Reply warehouses(Call c) {
        List<JsonObject> rows = Rows.byCode(c.data.rows("warehouses"), "cWhCode", c.str("cwhcode"));
        rows = Rows.byLike(rows, "cWhName", c.str("cwhname"));
        rows = Rows.byFlag(rows, "bWhPos", c.str("bwhpos"));
        if (c.bool("bfilterwhpos")) {
            rows = Rows.byFlag(rows, "bWhPos", "true");
        }
        if (c.bool("bproxywh")) {
            rows = Rows.byFlag(rows, "bProxyWh", "true");
        }
        return Reply.table(lower(rows));
    }

    /**
     * warehouse/cwhcode, poscode (or caposition), posname, barcode (a position's barcode or code), invcode,
     * cbatch, cfree1..10, bfilterpicpos. Without invcode: the positions, each with its total stock in
     * posiSumNum. With invcode: one row per position and batch holding that item (posiSumNum = its
     * quantity). Rows carry the Position bean keys (posiCode, posiName, posiSumNum, cBatch, cWhCode, cwhname,
     * bProxyWh) and the ERP ones (cPosCode, cPosName, cposcode, cposname, cwhcode, cbatch, iqty).
     */
    static Reply positions(Call c) {
        ErpData d = c.data;
        String wh = c.str("warehouse", "cwhcode");
        String code = c.str("poscode");
        if (code.isEmpty()) {
            code = c.str("caposition");
        }
        List<JsonObject> pos = Rows.byEq(d.rows("positions"), "cWhCode", wh);
        // The pickers send the typed text as both poscode and posname: then it matches a code, else a name.
        String name = c.str("posname");
        List<JsonObject> named = Rows.byLike(pos, "cPosName", name);
        pos = Rows.byCode(pos, "cPosCode", code);
        pos = name.equalsIgnoreCase(code) ? (pos.isEmpty() ? named : pos) : Rows.byLike(pos, "cPosName", name);
        String bar = c.str("barcode");
        if (!bar.isEmpty()) {
            List<JsonObject> hit = new ArrayList<>();
            for (JsonObject p : pos) {
                if (Rows.s(p, "cBarCode").equalsIgnoreCase(bar) || Rows.s(p, "cPosCode").equalsIgnoreCase(bar)) {
                    hit.add(p);
                }
            }
            pos = hit;
        }
        if (c.bool("bfilterpicpos")) {
            pos = Rows.byFlag(pos, "bPickPos", "true");
        }
        String inv = c.str("invcode", "cinvcode");
        String batch = c.str("cbatch");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject p : pos) {
            String pwh = Rows.s(p, "cWhCode"), pc = Rows.s(p, "cPosCode");
            if (inv.isEmpty()) {
                out.add(positionRow(d, p, "", d.stockQty(pwh, pc, null, null), ""));
                continue;
            }
            for (JsonObject s : d.stockRows(pwh, pc, inv, batch.isEmpty() ? null : batch)) {
                if (Rows.d(s, "iquantity") > 0 && freeMatch(c, s)) {
                    out.add(positionRow(d, p, Rows.s(s, "cbatch"), Rows.d(s, "iquantity"), inv));
                }
            }
        }
        return Reply.table(out);
    }

    private static JsonObject positionRow(ErpData d, JsonObject p, String batch, double qty, String inv) {
        JsonObject wh = d.warehouse(Rows.s(p, "cWhCode"));
        JsonObject o = new JsonObject();
        o.addProperty("posiCode", Rows.s(p, "cPosCode"));
        o.addProperty("posiName", Rows.s(p, "cPosName"));
        o.addProperty("posiSumNum", Rows.text(Rows.num(qty)));
        o.addProperty("cBatch", batch);
        o.addProperty("cWhCode", Rows.s(p, "cWhCode"));
        o.addProperty("cwhname", Rows.s(wh, "cWhName"));
        o.addProperty("bProxyWh", Rows.b(wh, "bProxyWh"));
        o.addProperty("cPosCode", Rows.s(p, "cPosCode"));
        o.addProperty("cPosName", Rows.s(p, "cPosName"));
        o.addProperty("cposcode", Rows.s(p, "cPosCode"));
        o.addProperty("cposname", Rows.s(p, "cPosName"));
        o.addProperty("cwhcode", Rows.s(p, "cWhCode"));
        o.addProperty("cbatch", batch);
        o.add("iqty", Rows.num(qty));
        o.addProperty("cinvcode", inv);
        return o;
    }

    /** cfree1..10 of the request (when given) must equal the stock row's. */
    static boolean freeMatch(Call c, JsonObject stockRow) {
        for (int i = 1; i <= 10; i++) {
            if (!Rows.eq(Rows.s(stockRow, "cfree" + i), c.str("cfree" + i))) {
                return false;
            }
        }
        return true;
    }

    /** deptmentcode, deptmentname. */
    static Reply departments(Call c) {
        List<JsonObject> rows = Rows.byCode(c.data.rows("departments"), "cDepCode", c.str("deptmentcode", "cdepcode"));
        return Reply.table(lower(Rows.byLike(rows, "cDepName", c.str("deptmentname", "cdepname"))));
    }

    /** personcode, personname, deptmentcode; rows also carry the department name cDepName. */
    static Reply persons(Call c) {
        List<JsonObject> rows = Rows.byCode(c.data.rows("persons"), "cPersonCode", c.str("personcode", "cpersoncode"));
        rows = Rows.byLike(rows, "cPersonName", c.str("personname", "cpersonname"));
        rows = Rows.byEq(rows, "cDepCode", c.str("deptmentcode", "cdepcode"));
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject p : rows) {
            JsonObject o = Rows.copy(p);
            JsonObject dep = c.data.find("departments", "cDepCode", Rows.s(p, "cDepCode"));
            o.addProperty("cDepName", Rows.s(dep, "cDepName"));
            out.add(Rows.withLower(o));
        }
        return Reply.table(out);
    }

    /** code (or cvencode), name (code, name or short name), cvccode (vendor class), cvendepart. */
    static Reply vendors(Call c) {
        List<JsonObject> rows = Rows.byCode(c.data.rows("vendors"), "cVenCode", c.str("code", "cvencode"));
        String name = c.str("name", "cvenname");
        if (!name.isEmpty()) {
            List<JsonObject> hit = new ArrayList<>();
            for (JsonObject v : rows) {
                if (Rows.like(Rows.s(v, "cVenName"), name) || Rows.like(Rows.s(v, "cVenAbbName"), name)
                        || Rows.like(Rows.s(v, "cVenCode"), name)) {
                    hit.add(v);
                }
            }
            rows = hit;
        }
        rows = Rows.byEq(rows, "cVCCode", c.str("cvccode"));
        rows = Rows.byEq(rows, "cVenDepart", c.str("cvendepart"));
        return Reply.table(lower(rows));
    }

    /** ccuscode, ccusname, ccusabbname; rows keyed as the Customer bean (lower case) and cCusCode, ... */
    static Reply customers(Call c) {
        List<JsonObject> rows = Rows.byCode(c.data.rows("customers"), "ccuscode", c.str("ccuscode"));
        rows = Rows.byLike(rows, "ccusname", c.str("ccusname"));
        rows = Rows.byLike(rows, "ccusabbname", c.str("ccusabbname"));
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject r : rows) {
            JsonObject o = Rows.withLower(r);
            o.addProperty("cCusCode", Rows.s(r, "ccuscode"));
            o.addProperty("cCusName", Rows.s(r, "ccusname"));
            o.addProperty("cCusAbbName", Rows.s(r, "ccusabbname"));
            o.addProperty("cCusAddress", Rows.s(r, "ccusaddress"));
            out.add(o);
        }
        return Reply.table(out);
    }

    /** rdtype 1 = receive types, 0 = issue types, "" = all; rdcode. */
    static Reply rdStyles(Call c) {
        List<JsonObject> rows = Rows.byCode(c.data.rows("rdStyles"), "cRdCode", c.str("rdcode"));
        String t = c.str("rdtype");
        if (t.equals("0") || t.equals("1")) {
            rows = Rows.byEq(rows, "bRdFlag", t);
        }
        return Reply.table(lower(rows));
    }

    /** bustype: a business class (PU, SA, ST...) gives its types; otherwise part of a type's name. */
    static Reply businessTypes(Call c) {
        List<JsonObject> all = c.data.rows("businessTypes");
        String f = c.str("bustype");
        List<JsonObject> rows = Rows.byEq(all, "cbusclass", f);
        if (rows.isEmpty() && !f.isEmpty()) {
            rows = Rows.byLike(all, "bussinesstype", f);
        }
        return Reply.table(lower(rows));
    }

    /**
     * Batches in stock (quantity above 0): cwhcode, cinvcode, cbatch (part of it with islike), position /
     * cposition / cbposition, cfree1..10. One row per item and batch (and free items), keyed as the Batch
     * bean reads it (cinvcode, cbatch, iqty, dvdate, dmdate, imassdate, ...).
     */
    static Reply batches(Call c) {
        ErpData d = c.data;
        String wh = c.str("cwhcode");
        String inv = c.str("cinvcode", "invcode");
        String batch = c.str("cbatch");
        boolean like = c.bool("islike");
        String pos = c.str("position", "cposition", "cbposition");
        Map<String, JsonObject> groups = new LinkedHashMap<>();
        for (JsonObject s : d.stockRows(wh.isEmpty() ? null : wh, pos.isEmpty() ? null : pos, inv.isEmpty() ? null : inv, null)) {
            String b = Rows.s(s, "cbatch");
            if (!(like ? Rows.like(b, batch) : Rows.eq(b, batch)) || !freeMatch(c, s)) {
                continue;
            }
            StringBuilder key = new StringBuilder(Rows.s(s, "cinvcode")).append('|').append(b);
            for (int i = 1; i <= 10; i++) {
                key.append('|').append(Rows.s(s, "cfree" + i));
            }
            JsonObject g = groups.get(key.toString());
            if (g == null) {
                g = batchRow(d, s);
                groups.put(key.toString(), g);
            }
            g.add("iqty", Rows.num(Rows.d(g, "iqty") + Rows.d(s, "iquantity")));
        }
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject g : groups.values()) {
            if (Rows.d(g, "iqty") > 0) {
                out.add(g);
            }
        }
        return Reply.table(out);
    }

    private static JsonObject batchRow(ErpData d, JsonObject s) {
        JsonObject inv = d.inventory(Rows.s(s, "cinvcode"));
        JsonObject o = new JsonObject();
        o.addProperty("cinvcode", Rows.s(s, "cinvcode"));
        o.addProperty("cinvname", Rows.s(inv, "cinvname"));
        o.addProperty("cbatch", Rows.s(s, "cbatch"));
        o.add("iqty", Rows.num(0));
        o.addProperty("dmadedate", Rows.s(s, "dmadedate"));
        o.addProperty("dmdate", Rows.s(s, "dmadedate"));
        o.addProperty("pudate", Rows.s(s, "dmadedate"));
        o.addProperty("dvdate", Rows.s(s, "dvdate"));
        o.addProperty("dexpirationdate", Rows.s(s, "dexpirationdate"));
        o.add("imassdate", Rows.num(Rows.d(inv, "imassdate")));
        o.add("iexpiratdatecalcu", Rows.num(Rows.d(inv, "iexpiratdatecalcu")));
        o.addProperty("binvquality", Rows.b(inv, "binvquality"));
        o.addProperty("boverdue", 0);
        for (int i = 1; i <= 10; i++) {
            o.addProperty("cFree" + i, Rows.s(s, "cfree" + i));
            o.addProperty("cfree" + i, Rows.s(s, "cfree" + i));
            o.addProperty("cBatchProperty" + i, Rows.s(s, "cbatchproperty" + i));
        }
        return o;
    }

    /** invcode/cinvcode, freecolumns N: datas.list = the values {itemcode, itemvalue} of free item N. */
    static Reply freeValues(Call c) {
        String col = c.str("freecolumns", "bfree");
        String inv = c.str("invcode", "cinvcode");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject v : Rows.byEq(c.data.rows("freeValues"), "column", col)) {
            String vi = Rows.s(v, "cinvcode");
            if (vi.isEmpty() || Rows.eq(vi, inv)) {
                JsonObject o = Rows.copy(v);
                o.addProperty("cfree" + col, Rows.s(v, "itemvalue"));
                out.add(o);
            }
        }
        return Reply.list(out);
    }

    /** cdefineColumns N (or cdefine "cdefineN"): datas.list = the values {itemcode, itemvalue} of defined item N. */
    static Reply defineValues(Call c) {
        String col = c.str("cdefineColumns", "cdefine").replaceFirst("(?i)^cdefine", "");
        return Reply.list(lower(Rows.byEq(c.data.rows("defineValues"), "column", col)));
    }

    /** fitemclass (code or name part), fitemname: datas.list = project classes {citem_class, citem_name, citemcname}. */
    static Reply projectClasses(Call c) {
        String f = c.str("fitemclass");
        List<JsonObject> rows = Rows.byCode(c.data.rows("projectClasses"), "citem_class", f);
        if (rows.isEmpty()) {
            rows = Rows.byLike(c.data.rows("projectClasses"), "citem_name", f);
        }
        rows = Rows.byLike(rows, "citem_name", c.str("fitemname"));
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject r : rows) {
            JsonObject o = Rows.copy(r);
            o.addProperty("citemcname", Rows.s(r, "citem_name"));
            out.add(o);
        }
        return Reply.list(out);
    }

    /** citem_class/fitemclass, citemcode, citemname: datas.list = projects {I_id, citemcode, citemname, cname, ...}. */
    static Reply projects(Call c) {
        List<JsonObject> rows = Rows.byEq(c.data.rows("projects"), "citem_class", c.str("citem_class", "fitemclass"));
        rows = Rows.byCode(rows, "citemcode", c.str("citemcode"));
        rows = Rows.byLike(rows, "citemname", c.str("citemname"));
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject r : rows) {
            JsonObject o = Rows.copy(r);
            o.addProperty("cname", Rows.s(r, "citemname"));
            o.addProperty("citemccode", Rows.s(r, "citem_class"));
            out.add(o);
        }
        return Reply.list(out);
    }

    /** The ERP's users (codes and names, no passwords). */
    static Reply uaUsers(Call c) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject u : c.data.rows("users")) {
            JsonObject o = new JsonObject();
            o.addProperty("cUser_Id", Rows.s(u, "usercode"));
            o.addProperty("cUser_Name", Rows.s(u, "username"));
            out.add(Rows.withLower(o));
        }
        return Reply.table(out);
    }

    /** pagesize, currentpage (from 1), searchval (part of code, name or spec): datacount + datas.inventory. */
    static Reply inventoryPage(Call c) {
        String q = c.str("searchval");
        List<JsonObject> hit = new ArrayList<>();
        for (JsonObject i : c.data.rows("inventory")) {
            if (Rows.like(Rows.s(i, "cinvcode"), q) || Rows.like(Rows.s(i, "cinvname"), q) || Rows.like(Rows.s(i, "cinvstd"), q)) {
                hit.add(Rows.copy(i));
            }
        }
        return Reply.rows("inventory", c.page(hit)).count(hit.size());
    }
}
