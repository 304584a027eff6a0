package zaldetix.tsbarcode.modules.query;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import erpstub.ErpData;

/** What the query tests share: a bill saved into the stand-in as the app saves one, and how the screens show quantities. */
public final class QueryFixture {
    public static final String MAKER = "演示管理员";

    private QueryFixture() {
    }

    /** A quantity as the screens show it ("220", "2.5"). */
    public static String qty(double q) {
        return java.math.BigDecimal.valueOf(q).stripTrailingZeros().toPlainString();
    }

    /** What the stand-in holds of I001 batch 20250301 on 01/A01, where saveOtherIn puts its barcodes. */
    public static double onA01(ErpData d) {
        synchronized (d) {
            return d.stockQty("01", "A01", "I001", "20250301");
        }
    }

    /**
     * Saves an other-in (08) as the stand-in's save leaves one: n new barcodes prefix0001.. of 10 I001 (batch
     * 20250301) each into warehouse 01, position A01; the document, its stock and ledger rows and its scans.
     */
    public static String saveOtherIn(ErpData d, String prefix, int n) {
        synchronized (d) {
            String ccode = d.nextCode("QTRK");
            JsonObject head = new JsonObject();
            head.addProperty("ccode", ccode);
            head.addProperty("ddate", ErpData.today());
            head.addProperty("cwhcode", "01");
            head.addProperty("cdepcode", "D04");
            JsonObject line = row("I001", 10 * n);
            line.addProperty("irowno", "1");
            line.addProperty("inum", n);
            JsonArray body = new JsonArray();
            body.add(line);
            JsonArray details = new JsonArray();
            for (int i = 1; i <= n; i++) {
                JsonObject scan = row("I001", 10);
                scan.addProperty("barcode", prefix + String.format("%04d", i));
                details.add(scan);
            }
            JsonObject scans = new JsonObject();
            scans.add("details", details);
            scans.addProperty("computername", "PDA-01");
            JsonObject doc = new JsonObject();
            doc.addProperty("ccode", ccode);
            doc.addProperty("cvouchtype", "08");
            doc.addProperty("cmaker", MAKER);
            doc.add("head", head);
            doc.add("body", body);
            doc.add("barcodescandetails", scans);
            d.saveDocument("OtherIn", doc);
            d.postVoucher("08", ccode, doc, 1);
            d.recordScans("08", ccode, head, scans, false, MAKER);
            return ccode;
        }
    }

    private static JsonObject row(String cinvcode, double qty) {
        JsonObject r = new JsonObject();
        r.addProperty("cinvcode", cinvcode);
        r.addProperty("cbatch", "20250301");
        r.addProperty("cposcode", "A01");
        r.addProperty("iquantity", qty);
        return r;
    }
}
