// Stand-in for the ERP back end: its in-memory data, loaded from stubs/erp-seed.json, and the postings
// (stock movements, executed source quantities, barcode states, document codes) that operations share.
package erpstub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.function.UnaryOperator;

/**
 * The whole state is one JSON tree: the seed file's sections (see its "_readme") plus what the app saved.
 * Tables are arrays of row objects; operations read and change the rows in place. Runtime sections:
 * "documents" (module name to saved documents), "ledger" (stock movements), "scans" (scanned barcodes of
 * saved documents), "logins", "counters".
 *
 * <p>Not thread-safe by itself: the server runs every operation while holding this object's lock, and a
 * test that reads the data while the app may still be talking to the server should do the same
 * ({@code synchronized (server.data()) { ... }}).
 */
public final class ErpData {
    private final JsonObject root;
    private final Path source;

    private ErpData(JsonObject root, Path source) {
        this.root = root;
        this.source = source;
    }

    /** A fresh copy of the data in a seed file. */
    public static ErpData load(Path seed) throws IOException {
        String text = new String(Files.readAllBytes(seed), StandardCharsets.UTF_8);
        return new ErpData(JsonParser.parseString(text).getAsJsonObject(), seed);
    }

    /** Data from seed JSON text. */
    public static ErpData parse(String seedJson) {
        return new ErpData(JsonParser.parseString(seedJson).getAsJsonObject(), null);
    }

    /**
     * The seed used when none is given: system property erpstub.seed, else stubs/erp-seed.json in the
     * working directory or one of its parents.
     */
    public static Path defaultSeed() {
        String prop = System.getProperty("erpstub.seed");
        if (prop != null && !prop.isEmpty()) {
            return Paths.get(prop);
        }
        Path dir = Paths.get("").toAbsolutePath();
        for (int i = 0; dir != null && i < 6; i++, dir = dir.getParent()) {
            Path p = dir.resolve("stubs").resolve("erp-seed.json");
            if (Files.isRegularFile(p)) {
                return p;
            }
        }
        throw new IllegalStateException("stubs/erp-seed.json not found from " + Paths.get("").toAbsolutePath()
                + " (set -Derpstub.seed=PATH)");
    }

    /** The seed file this data came from (null for parsed text). */
    public Path source() {
        return source;
    }

    // ---------------------------------------------------------------- generic access

    /** The whole tree (live). */
    public JsonObject root() {
        return root;
    }

    /** A top-level table (live array), created empty when absent. */
    public JsonArray table(String name) {
        JsonElement e = root.get(name);
        if (e == null || !e.isJsonArray()) {
            JsonArray a = new JsonArray();
            root.add(name, a);
            return a;
        }
        return e.getAsJsonArray();
    }

    /** The row objects of a table (the rows are live, the list is a copy). */
    public List<JsonObject> rows(String name) {
        return Rows.list(table(name));
    }

    /** A top-level object section (live), created empty when absent. */
    public JsonObject section(String name) {
        JsonElement e = root.get(name);
        if (e == null || !e.isJsonObject()) {
            JsonObject o = new JsonObject();
            root.add(name, o);
            return o;
        }
        return e.getAsJsonObject();
    }

    /** The first row of a table whose key equals value ignoring case, or null. */
    public JsonObject find(String table, String key, String value) {
        if (value == null) {
            return null;
        }
        for (JsonObject r : rows(table)) {
            if (Rows.s(r, key).equalsIgnoreCase(value)) {
                return r;
            }
        }
        return null;
    }

    public JsonObject add(String table, JsonObject row) {
        table(table).add(row);
        return row;
    }

    // ---------------------------------------------------------------- users, accounts, voucher types

    public JsonObject user(String usercode) {
        return usercode == null || usercode.isEmpty() ? null : find("users", "usercode", usercode);
    }

    /** null when the user exists and the password matches, else the message the app shows. */
    public String checkPassword(String usercode, String password) {
        JsonObject u = user(usercode);
        if (u == null) {
            return "用户[" + usercode + "]不存在";
        }
        if (!Rows.s(u, "password").equals(password == null ? "" : password)) {
            return "用户[" + usercode + "]密码错误";
        }
        return null;
    }

    public boolean hasAccount(String accid) {
        return find("accounts", "accid", accid) != null;
    }

    /** The voucher type's name ("采购入库单" for "01"), or the code itself. */
    public String voucherName(String cvouchtype) {
        JsonObject t = Rows.obj(section("voucherTypes"), cvouchtype);
        String n = t == null ? "" : Rows.s(t, "name");
        return n.isEmpty() ? cvouchtype : n;
    }

    /** "in", "out", "move" (transfer) or "" for the voucher type, from the seed's voucherTypes. */
    public String direction(String cvouchtype) {
        JsonObject t = Rows.obj(section("voucherTypes"), cvouchtype);
        return t == null ? "" : Rows.s(t, "direction");
    }

    // ---------------------------------------------------------------- masters

    public JsonObject inventory(String cinvcode) {
        return find("inventory", "cinvcode", cinvcode);
    }

    public JsonObject warehouse(String cwhcode) {
        return find("warehouses", "cWhCode", cwhcode);
    }

    /** A position by code, within a warehouse when cwhcode is not empty; null when unknown. */
    public JsonObject position(String cwhcode, String cposcode) {
        for (JsonObject p : rows("positions")) {
            if (Rows.s(p, "cPosCode").equalsIgnoreCase(cposcode) && Rows.eq(Rows.s(p, "cWhCode"), cwhcode)) {
                return p;
            }
        }
        return null;
    }

    /** Masters a head can name: table, key column, the head's code field, then (master column, head field) pairs. */
    private static final String[][] NAMES = {
            {"vendors", "cVenCode", "cvencode", "cVenName", "cvenname", "cVenAbbName", "cvenabbname"},
            {"customers", "ccuscode", "ccuscode", "ccusname", "ccusname", "ccusabbname", "ccusabbname"},
            {"departments", "cDepCode", "cdepcode", "cDepName", "cdepname"},
            {"persons", "cPersonCode", "cpersoncode", "cPersonName", "cpersonname"},
            {"purchaseTypes", "cPtCode", "cptcode", "cPtName", "cptname"},
            {"saleTypes", "cSTCode", "cstcode", "cSTName", "cstname"},
            {"warehouses", "cWhCode", "cwhcode", "cWhName", "cwhname"}};

    /** Adds to a head the names its codes have in the masters of the tables given (see NAMES); unknown codes add none. */
    public JsonObject named(JsonObject h, String... tables) {
        for (String[] n : NAMES) {
            JsonObject m = Arrays.asList(tables).contains(n[0]) ? find(n[0], n[1], Rows.s(h, n[2])) : null;
            for (int i = 3; m != null && i < n.length; i += 2) {
                h.addProperty(n[i + 1], Rows.s(m, n[i]));
            }
        }
        return h;
    }

    /** null when the warehouse code is given and known, else the message the app shows. */
    public String warehouseError(String cwhcode) {
        if (cwhcode.isEmpty()) {
            return "仓库不能为空";
        }
        return warehouse(cwhcode) == null ? "仓库[" + cwhcode + "]不存在" : null;
    }

    /**
     * null when a voucher line may be booked, else the message the app shows: its item is unknown, its quantity 0, or
     * (cwhcode not null) the warehouse is empty or unknown.
     */
    public String lineError(String cinvcode, double qty, String cwhcode) {
        if (inventory(cinvcode) == null) {
            return "存货[" + cinvcode + "]不存在";
        }
        if (qty == 0) {
            return "存货[" + cinvcode + "]数量不能为0";
        }
        return cwhcode == null ? null : warehouseError(cwhcode);
    }

    // ---------------------------------------------------------------- stock

    /**
     * Stock rows; a null argument matches any value, a non-null one must equal (ignoring case; "" matches
     * rows without a position or batch).
     */
    public List<JsonObject> stockRows(String cwhcode, String cposcode, String cinvcode, String cbatch) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject r : rows("stock")) {
            if (same(r, "cwhcode", cwhcode) && same(r, "cposcode", cposcode) && same(r, "cinvcode", cinvcode)
                    && same(r, "cbatch", cbatch)) {
                out.add(r);
            }
        }
        return out;
    }

    private static boolean same(JsonObject r, String key, String want) {
        return want == null || Rows.s(r, key).equalsIgnoreCase(want);
    }

    /** Summed quantity of the matching stock rows (null = any, as in {@link #stockRows}). */
    public double stockQty(String cwhcode, String cposcode, String cinvcode, String cbatch) {
        double q = 0;
        for (JsonObject r : stockRows(cwhcode, cposcode, cinvcode, cbatch)) {
            q += Rows.d(r, "iquantity");
        }
        return q;
    }

    /**
     * Adds qty/num (negative to take out) to the stock row of (warehouse, position, item, batch, free items
     * cfree1..10 from attrs), creating it when missing (dates dmadedate/dvdate/dexpirationdate taken from
     * attrs), and writes a ledger row. Stock may go negative: an operation that must refuse that checks
     * {@link #stockQty} first.
     */
    public JsonObject moveStock(String cwhcode, String cposcode, String cinvcode, String cbatch, double qty,
                                double num, JsonObject attrs, String cvouchtype, String ccode) {
        String wh = nz(cwhcode), pos = nz(cposcode), inv = nz(cinvcode), batch = nz(cbatch);
        JsonObject row = null;
        for (JsonObject r : stockRows(wh, pos, inv, batch)) {
            if (sameFree(r, attrs)) {
                row = r;
                break;
            }
        }
        if (row == null) {
            row = new JsonObject();
            row.addProperty("cwhcode", wh);
            row.addProperty("cposcode", pos);
            row.addProperty("cinvcode", inv);
            row.addProperty("cbatch", batch);
            for (int i = 1; i <= 10; i++) {
                String f = Rows.s(attrs, "cfree" + i);
                if (!f.isEmpty()) {
                    row.addProperty("cfree" + i, f);
                }
            }
            for (String k : new String[]{"dmadedate", "dvdate", "dexpirationdate"}) {
                String v = Rows.s(attrs, k);
                if (!v.isEmpty()) {
                    row.addProperty(k, v);
                }
            }
            row.add("iquantity", Rows.num(0));
            row.add("inum", Rows.num(0));
            add("stock", row);
        }
        row.add("iquantity", Rows.num(round(Rows.d(row, "iquantity") + qty)));
        row.add("inum", Rows.num(round(Rows.d(row, "inum") + num)));

        JsonObject led = new JsonObject();
        led.addProperty("cvouchtype", nz(cvouchtype));
        led.addProperty("cvouchname", voucherName(nz(cvouchtype)));
        led.addProperty("ccode", nz(ccode));
        led.addProperty("ddate", today());
        led.addProperty("dmaketime", now());
        led.addProperty("cwhcode", wh);
        led.addProperty("cposcode", pos);
        led.addProperty("cinvcode", inv);
        led.addProperty("cbatch", batch);
        led.add("iquantity", Rows.num(round(qty)));
        led.add("inum", Rows.num(round(num)));
        add("ledger", led);
        return row;
    }

    private static boolean sameFree(JsonObject stockRow, JsonObject attrs) {
        for (int i = 1; i <= 10; i++) {
            if (!Rows.s(stockRow, "cfree" + i).equalsIgnoreCase(Rows.s(attrs, "cfree" + i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Posts a saved voucher's stock: sign +1 puts the body in, -1 takes it out (a red voucher's negative
     * quantities turn this round by themselves), at the places {@link #postings} gives.
     */
    public void postVoucher(String cvouchtype, String ccode, JsonObject voucher, int sign) {
        postings(voucher, (wh, pos, inv, batch, qty, num, line) -> moveStock(wh, pos, inv, batch, sign * qty, sign * num,
                line, cvouchtype, ccode));
    }

    /** One stock posting of a voucher line: place, item, batch, quantity and number as the voucher has them. */
    public interface Posting {
        void post(String cwhcode, String cposcode, String cinvcode, String cbatch, double qty, double num, JsonObject line);
    }

    /**
     * Hands each stock posting of a voucher to p. The warehouse is the line's cwhcode, else the head's. A line whose
     * irowno has rows in "positions" is posted per position row; other lines go to their own cposcode/cposition (or no
     * position).
     */
    public static void postings(JsonObject voucher, Posting p) {
        String headWh = Rows.s(Rows.obj(voucher, "head"), "cwhcode");
        JsonArray positions = Rows.arr(voucher, "positions");
        for (JsonObject line : Rows.list(Rows.arr(voucher, "body"))) {
            String wh = Rows.first(Rows.s(line, "cwhcode"), headWh);
            String row = Rows.s(line, "irowno");
            List<JsonObject> pos = new ArrayList<>();
            if (!row.isEmpty()) {
                for (JsonObject r : Rows.list(positions)) {
                    if (Rows.s(r, "irowno").equals(row)) {
                        pos.add(r);
                    }
                }
            }
            if (pos.isEmpty()) {
                p.post(wh, Rows.first(Rows.s(line, "cposcode"), Rows.s(line, "cposition")), Rows.s(line, "cinvcode"),
                        Rows.s(line, "cbatch"), Rows.d(line, "iquantity"), Rows.d(line, "inum"), line);
            } else {
                for (JsonObject r : pos) {
                    p.post(Rows.first(Rows.s(r, "cwhcode"), wh), Rows.s(r, "cposcode"),
                            Rows.first(Rows.s(r, "cinvcode"), Rows.s(line, "cinvcode")), Rows.s(line, "cbatch"),
                            Rows.d(r, "iquantity"), Rows.d(r, "inum"), line);
                }
            }
        }
    }

    // ---------------------------------------------------------------- source bills

    /** The source bills of a type (a key of the seed's "bills": purchaseOrder, arrival, ...). */
    public List<JsonObject> bills(String type) {
        JsonElement e = section("bills").get(type);
        if (e == null || !e.isJsonArray()) {
            JsonArray a = new JsonArray();
            section("bills").add(type, a);
            return new ArrayList<>();
        }
        return Rows.list(e.getAsJsonArray());
    }

    public JsonObject bill(String type, String ccode) {
        for (JsonObject b : bills(type)) {
            if (Rows.s(b, "ccode").equalsIgnoreCase(ccode) || Rows.s(b, "id").equals(ccode)) {
                return b;
            }
        }
        return null;
    }

    /** A copy of a bill's head fields (everything but its lines). */
    public static JsonObject head(JsonObject bill) {
        JsonObject h = Rows.copy(bill);
        h.remove("lines");
        return h;
    }

    /** The lines of a bill (live rows). */
    public static List<JsonObject> lines(JsonObject bill) {
        return Rows.list(Rows.arr(bill, "lines"));
    }

    /** The bill line with this autoid, or null. */
    public JsonObject billLine(String type, String autoid) {
        JsonObject b = billOfLine(type, autoid);
        if (b == null) {
            return null;
        }
        for (JsonObject l : lines(b)) {
            if (Rows.s(l, "autoid").equals(autoid)) {
                return l;
            }
        }
        return null;
    }

    /** The bill holding the line with this autoid, or null. */
    public JsonObject billOfLine(String type, String autoid) {
        for (JsonObject b : bills(type)) {
            for (JsonObject l : lines(b)) {
                if (Rows.s(l, "autoid").equals(autoid)) {
                    return b;
                }
            }
        }
        return null;
    }

    /** What is still open on a source line: iquantity less the executed iexecqty. */
    public static double openQty(JsonObject line) {
        return openQty(line, "iexecqty");
    }

    /** What is still open on a line: iquantity less what its key doneKey says was done. */
    public static double openQty(JsonObject line, String doneKey) {
        return round(Rows.d(line, "iquantity") - Rows.d(line, doneKey));
    }

    /** The source row id a voucher line carries under the first of keys that holds one (not "" nor "0"); "" for none. */
    public static String sourceRow(JsonObject line, String... keys) {
        for (String k : keys) {
            String s = Rows.s(line, k);
            if (!s.isEmpty() && !s.equals("0")) {
                return s;
            }
        }
        return "";
    }

    /** Adds qty (negative to give back) to a line's quantity under key (iexecqty, iretqty, iputqty, ...). */
    public static void book(JsonObject line, String key, double qty) {
        line.add(key, Rows.num(round(Rows.d(line, key) + qty)));
    }

    /** Adds qty (negative to give back) to a source line's executed quantity iexecqty; null when unknown. */
    public JsonObject addExecuted(String type, String autoid, double qty) {
        JsonObject l = billLine(type, autoid);
        if (l != null) {
            book(l, "iexecqty", qty);
        }
        return l;
    }

    /**
     * Finishes an open source line for a refer's body: its row id as autoid, bodyautoid and rowKey (the key the app
     * keeps it under), the bill's id, inquantity = open and innum = open at the line's number-to-quantity rate.
     */
    public static JsonObject openRow(JsonObject o, JsonObject bill, JsonObject l, String rowKey, double open) {
        String id = Rows.s(l, "autoid");
        o.addProperty("autoid", id);
        o.addProperty("bodyautoid", id);
        o.addProperty(rowKey, id);
        o.addProperty("id", Rows.s(bill, "id"));
        double rate = Rows.d(l, "iquantity") == 0 ? 0 : Rows.d(l, "inum") / Rows.d(l, "iquantity");
        o.add("inquantity", Rows.num(open));
        o.add("innum", Rows.num(Math.round(open * rate * 1e6) / 1e6));
        return o;
    }

    // ---------------------------------------------------------------- saved documents

    /** Records a document the app saved under a module name (e.g. "PurStockIn"); gives it id and ufts. */
    public JsonObject saveDocument(String module, JsonObject doc) {
        JsonObject docs = section("documents");
        JsonElement e = docs.get(module);
        if (e == null || !e.isJsonArray()) {
            e = new JsonArray();
            docs.add(module, e);
        }
        if (Rows.s(doc, "id").isEmpty()) {
            doc.addProperty("id", nextId());
        }
        doc.addProperty("ufts", now());
        e.getAsJsonArray().add(doc);
        return doc;
    }

    public List<JsonObject> documents(String module) {
        JsonElement e = section("documents").get(module);
        return e == null || !e.isJsonArray() ? new ArrayList<JsonObject>() : Rows.list(e.getAsJsonArray());
    }

    /** A saved document by its ccode (top level or in its head), or null. */
    public JsonObject document(String module, String ccode) {
        for (JsonObject d : documents(module)) {
            if (Rows.s(d, "ccode").equalsIgnoreCase(ccode) || Rows.s(Rows.obj(d, "head"), "ccode").equalsIgnoreCase(ccode)) {
                return d;
            }
        }
        return null;
    }

    /**
     * Records voucher v (changed in place, the user context dropped) under module as ccode: head as a copy with ccode,
     * cmaker and today for an empty ddate; ccode, cvouchtype, cvouchname, isred, cmaker and chandler ("" when not set) on
     * v; then each line of its body gets a new autoid. Returns the recorded head.
     */
    public JsonObject saveVoucher(String module, JsonObject v, JsonObject head, String ccode, String cvouchtype,
                                  String cvouchname, boolean red, String cmaker) {
        v.remove("context");
        JsonObject h = Rows.copy(head);
        h.addProperty("ccode", ccode);
        h.addProperty("cmaker", cmaker);
        if (Rows.s(h, "ddate").isEmpty()) {
            h.addProperty("ddate", today());
        }
        v.add("head", h);
        v.addProperty("ccode", ccode);
        v.addProperty("cvouchtype", cvouchtype);
        v.addProperty("cvouchname", cvouchname);
        v.addProperty("isred", red);
        v.addProperty("cmaker", cmaker);
        if (!v.has("chandler")) {
            v.addProperty("chandler", "");
        }
        saveDocument(module, v);
        for (JsonObject l : Rows.list(Rows.arr(v, "body"))) {
            l.addProperty("autoid", nextId());
        }
        return h;
    }

    /** Records a copy of a request's voucher (without the user context) under module as ccode, by cmaker (null: none). */
    public JsonObject keep(String module, JsonObject v, String ccode, String cmaker) {
        JsonObject doc = Rows.copy(v);
        doc.remove("context");
        doc.addProperty("ccode", ccode);
        if (cmaker != null) {
            doc.addProperty("cmaker", cmaker);
        }
        return saveDocument(module, doc);
    }

    /** The code of the document saved before under module with the guid voucher v carries (a resubmit), or null. */
    public String savedCode(String module, JsonObject v) {
        JsonObject done = documentByGuid(module, Rows.s(v, "guid"));
        return done == null ? null : Rows.s(done, "ccode");
    }

    /**
     * The vouchers of a kind as {head, body, ref, seeded}: the bills of kind own the ERP holds open (none for null), their
     * heads passed through named, then the documents saved under module (only those of cvouchtype when not null).
     */
    public List<JsonObject> vouchers(String own, String module, String cvouchtype, UnaryOperator<JsonObject> named) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject b : own == null ? new ArrayList<JsonObject>() : bills(own)) {
            JsonObject v = new JsonObject();
            v.add("head", named.apply(head(b)));
            v.add("body", Rows.arr(b, "lines"));
            v.add("ref", b);
            v.addProperty("seeded", true);
            out.add(v);
        }
        for (JsonObject s : documents(module)) {
            if (cvouchtype != null && !Rows.s(s, "cvouchtype").equals(cvouchtype)) {
                continue;
            }
            JsonObject v = new JsonObject();
            v.add("head", Rows.objOrEmpty(s, "head"));
            v.add("body", Rows.arr(s, "body"));
            v.add("ref", s);
            v.addProperty("seeded", false);
            out.add(v);
        }
        return out;
    }

    /** Of {@link #vouchers}, the one whose record has the id (when not empty), else one of the codes; null when none. */
    public static JsonObject voucher(List<JsonObject> vouchers, String id, List<String> codes) {
        for (JsonObject v : vouchers) {
            JsonObject ref = Rows.obj(v, "ref");
            if (!id.isEmpty() ? Rows.s(ref, "id").equals(id) : Rows.in(codes, Rows.s(ref, "ccode"))) {
                return v;
            }
        }
        return null;
    }

    /** A copy of a voucher's head with its record's id, ccode, chandler and ufts, as lists and X/Get show it. */
    public static JsonObject headOf(JsonObject head, JsonObject ref) {
        JsonObject o = Rows.copy(head);
        o.addProperty("id", Rows.s(ref, "id"));
        o.addProperty("ccode", Rows.s(ref, "ccode"));
        o.addProperty("chandler", Rows.s(ref, "chandler"));
        o.addProperty("ufts", Rows.s(ref, "ufts"));
        return o;
    }

    /** A saved document by the guid the app sends with a save (a resubmit reuses it), or null. */
    public JsonObject documentByGuid(String module, String guid) {
        if (guid == null || guid.isEmpty()) {
            return null;
        }
        for (JsonObject d : documents(module)) {
            if (Rows.s(d, "guid").equals(guid)) {
                return d;
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- barcodes

    /** The barcode archive row (key cbarcode), or null. */
    public JsonObject barcode(String code) {
        return find("barcodes", "cbarcode", code);
    }

    /** The box or pallet row (key cboxcode), or null. */
    public JsonObject box(String code) {
        return find("boxes", "cboxcode", code);
    }

    /**
     * Sets a barcode's last scan state (clastscantype "入库"/"出库"/...) and where it now is. For a box or pallet
     * the same goes for everything in it. Returns the archive or box row, or null for an unknown code.
     */
    public JsonObject markBarcode(String code, String scantype, String cwhcode, String cposcode) {
        JsonObject b = barcode(code);
        if (b == null) {
            b = box(code);
            if (b != null) {
                for (JsonElement child : Rows.arr(b, "barcodes")) {
                    markBarcode(Rows.text(child), scantype, cwhcode, cposcode);
                }
            }
        }
        if (b != null) {
            b.addProperty("clastscantype", scantype);
            b.addProperty("currentcwhcode", nz(cwhcode));
            b.addProperty("currentcposcode", nz(cposcode));
        }
        return b;
    }

    /**
     * Records the scanned rows a save sends ("barcodescandetails": {details:[row or JSON text of a row], ...})
     * under the voucher type and code, adds barcodes the archive does not know yet, and moves each barcode's
     * state by the voucher type's direction (in: 入库 at the row's or head's warehouse; out: 出库; move: 入库 at
     * the head's ciwhcode; a red voucher turns in and out round). Returns the scan records.
     */
    public List<JsonObject> recordScans(String cvouchtype, String ccode, JsonObject head, JsonObject barcodescandetails,
                                        boolean red, String cmaker) {
        List<JsonObject> out = new ArrayList<>();
        if (barcodescandetails == null) {
            return out;
        }
        String dir = direction(cvouchtype);
        for (JsonObject r : Rows.objects(barcodescandetails, "details")) {
            String code = scanned(r);
            if (code.isEmpty()) {
                continue;
            }
            String wh = Rows.first(Rows.s(r, "cwhcode"), Rows.s(head, "cwhcode"));
            String pos = Rows.first(Rows.s(r, "cposcode"), Rows.s(r, "cposition"));
            JsonObject rec = new JsonObject();
            rec.addProperty("cvouchtype", cvouchtype);
            rec.addProperty("cvouchname", voucherName(cvouchtype));
            rec.addProperty("ccode", nz(ccode));
            rec.addProperty("csrccode", nz(ccode));
            rec.addProperty("keyval", code);
            rec.addProperty("barcode", code);
            rec.addProperty("cinvcode", Rows.s(r, "cinvcode"));
            rec.addProperty("cbatch", Rows.s(r, "cbatch"));
            rec.add("iquantity", Rows.num(Rows.d(r, "iquantity")));
            rec.addProperty("cwhcode", wh);
            rec.addProperty("cposcode", pos);
            rec.addProperty("cboxcode", Rows.s(r, "cboxcode"));
            rec.addProperty("cmaker", nz(cmaker));
            rec.addProperty("dmaketime", now());
            rec.addProperty("computername", Rows.s(barcodescandetails, "computername"));
            rec.addProperty("ip", Rows.s(barcodescandetails, "ip"));
            rec.addProperty("isred", red);
            rec.addProperty("csource", "PDA");
            if (barcode(code) == null && box(code) == null && !Rows.s(r, "cinvcode").isEmpty()) {
                JsonObject nb = new JsonObject();
                nb.addProperty("cbarcode", code);
                for (String k : new String[]{"cinvcode", "cbatch", "dmadedate", "dvdate", "cvencode", "cinvsn"}) {
                    nb.addProperty(k, Rows.s(r, k));
                }
                nb.add("iquantity", Rows.num(Rows.d(r, "iquantity")));
                nb.addProperty("clastscantype", "新建");
                add("barcodes", nb);
            }
            String state = null;
            String at = wh;
            if ("in".equals(dir)) {
                state = red ? "出库" : "入库";
            } else if ("out".equals(dir)) {
                state = red ? "入库" : "出库";
            } else if ("move".equals(dir)) {
                state = "入库";
                at = Rows.first(Rows.s(head, "ciwhcode"), wh);
                pos = Rows.first(Rows.s(r, "cinposcode"), pos);
            }
            rec.addProperty("scantype", state == null ? "" : state);
            if (state != null) {
                markBarcode(code, state, at, pos);
            }
            add("scans", rec);
            out.add(rec);
        }
        return out;
    }

    /** The barcode a scanned row names: localbarcode, else barcode, else cbarcode ("" when none). */
    public static String scanned(JsonObject row) {
        return Rows.first(Rows.s(row, "localbarcode"), Rows.first(Rows.s(row, "barcode"), Rows.s(row, "cbarcode")));
    }

    /** The latest scan record of this barcode in saved documents of the voucher type and colour, or null. */
    public JsonObject lastScan(String cvouchtype, String barcode, boolean red) {
        JsonObject found = null;
        for (JsonObject s : rows("scans")) {
            if (Rows.s(s, "cvouchtype").equalsIgnoreCase(cvouchtype) && Rows.s(s, "barcode").equalsIgnoreCase(barcode)
                    && Rows.b(s, "isred") == red) {
                found = s;
            }
        }
        return found;
    }

    // ---------------------------------------------------------------- codes and time

    /** The next document code for a prefix: prefix + 10-digit running number ("0000000001" for ""). */
    public String nextCode(String prefix) {
        String key = "code:" + nz(prefix);
        long n = (long) Rows.d(section("counters"), key) + 1;
        section("counters").addProperty(key, n);
        return nz(prefix) + String.format("%010d", n);
    }

    /** The next numeric id for saved documents and their lines (from 900001). */
    public String nextId() {
        long n = Math.max(900000, (long) Rows.d(section("counters"), "id")) + 1;
        section("counters").addProperty("id", n);
        return String.valueOf(n);
    }

    public static String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    public static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    static double round(double v) {
        return Math.round(v * 1e6) / 1e6;
    }

    private static String nz(String s) {
        return s == null ? "" : s;
    }

    @Override
    public String toString() {
        return root.toString();
    }
}
