// Stand-in for the ERP back end: the tools (audit by bill number, push, printing, settings, default
// refers, suspend/resume, shared bill tools): the account parameters, the other in/out bills made from a transfer
// and the label templates.
package erpstub.ops;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import erpstub.Call;
import erpstub.ErpData;
import erpstub.OpRegistry;
import erpstub.Reply;
import erpstub.Rows;

import java.util.List;

public final class ToolsOps {
    private ToolsOps() {
    }

    public static void register(OpRegistry r) {
        r.zipped("Common/AccInfo/Get", ToolsOps::accInfo);
        r.zipped("Transfer/GetOtherInOUT", ToolsOps::otherInOut);
        r.zipped("Common/LabelCodeInfo/Get", c -> Reply.table(c.data.rows("labelCodes")));
    }

    /**
     * {sysid, names:[cname...] (or its JSON text)}: datas = the seed's accInfo rows (AccInformation: csysid, cid,
     * cname, ccaption, ctype, cvalue, cdefault, bvisible, benable) of that system with those names, as an array.
     */
    static Reply accInfo(Call c) {
        List<String> names = c.strings("names");
        String sysid = c.str("sysid");
        JsonArray out = new JsonArray();
        for (JsonObject a : c.data.rows("accInfo")) {
            if ((names.isEmpty() || names.contains(Rows.s(a, "cname"))) && Rows.eq(Rows.s(a, "csysid"), sysid)) {
                out.add(Rows.copy(a));
            }
        }
        return Reply.ok(out);
    }

    /**
     * {ccode}: the open (unaudited) other-in and other-out bills made from that transfer (cbuscode), seeded or
     * saved: datas = {OtherInHead:[heads], OtherOutHead:[heads]}; a code without any is refused.
     */
    static Reply otherInOut(Call c) {
        String code = c.str("ccode");
        if (code.isEmpty()) {
            return Reply.fail("调拨单号不能为空");
        }
        JsonObject datas = new JsonObject();
        datas.add("OtherInHead", heads(c.data, "otherIn", "OtherIn", code));
        datas.add("OtherOutHead", heads(c.data, "otherOut", "OtherOut", code));
        if (datas.getAsJsonArray("OtherInHead").size() == 0 && datas.getAsJsonArray("OtherOutHead").size() == 0) {
            return Reply.fail("调拨单[" + code + "]没有未审核的其他出入库单");
        }
        return Reply.ok(datas);
    }

    private static JsonArray heads(ErpData d, String billType, String module, String code) {
        JsonArray out = new JsonArray();
        for (JsonObject b : d.bills(billType)) {
            addIfOpen(out, b, ErpData.head(b), code);
        }
        for (JsonObject s : d.documents(module)) {
            addIfOpen(out, s, Rows.objOrEmpty(s, "head"), code);
        }
        return out;
    }

    private static void addIfOpen(JsonArray out, JsonObject ref, JsonObject head, String code) {
        if (Rows.s(ref, "chandler").isEmpty() && Rows.s(head, "cbuscode").equalsIgnoreCase(code)) {
            JsonObject h = Rows.copy(head);
            h.addProperty("id", Rows.s(ref, "id"));
            h.addProperty("ccode", Rows.s(ref, "ccode"));
            out.add(h);
        }
    }
}
