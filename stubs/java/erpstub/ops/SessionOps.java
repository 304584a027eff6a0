// Stand-in for the ERP back end: the start flow (log in, settings test, configuration download, menu grants and
// push counts, change password, log out).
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
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class SessionOps {
    private SessionOps() {
    }

    public static void register(OpRegistry r) {
        r.plain("Common/User/Login", SessionOps::login);
        r.plain("Common/User/Logout", SessionOps::logout);
        r.plain("Common/User/ChangePassword", SessionOps::changePassword);
        r.zipped("Common/Version", c -> Reply.ok().msg(Rows.s(c.data.section("server"), "version")));
        r.zipped("Common/Printer/List", SessionOps::printers);
        r.zipped("Common/BarcodeFlow/Get", SessionOps::barcodeFlows);
        r.zipped("Common/FormUI/Get", SessionOps::forms);
        r.zipped("Common/VouchRdContapose/Get", SessionOps::vouchRdContapose);
        r.zipped("Reports/Notify/SourceVouchers/Get", SessionOps::pushCounts);
    }

    /**
     * Plain User JSON in; plain {code:"0"|"-1", msg, context:{User}, module, moduleerr, bAddTaskToDetail} out.
     * The echoed context carries the session fields the app keeps (dbconnectionstring, loginstring, taskid,
     * usercode, username, isadmin).
     */
    static Reply login(Call c) {
        ErpData d = c.data;
        String code = c.str("usercode");
        if (code.isEmpty()) {
            return Reply.fail("用户名不能为空").codeText();
        }
        String err = d.checkPassword(code, c.str("password"));
        if (err != null) {
            return Reply.fail(err).codeText();
        }
        String accid = c.str("accid");
        if (!accid.isEmpty() && !d.hasAccount(accid)) {
            return Reply.fail("账套[" + accid + "]不存在").codeText();
        }
        JsonObject u = d.user(code);
        String token = UUID.randomUUID().toString().replace("-", "");
        JsonObject ctx = Rows.copy(c.body);
        ctx.remove("password");
        ctx.addProperty("usercode", Rows.s(u, "usercode"));
        ctx.addProperty("username", Rows.s(u, "username"));
        ctx.addProperty("isadmin", Rows.b(u, "isadmin"));
        ctx.addProperty("dbconnectionstring", "erpstub;accid=" + accid);
        ctx.addProperty("loginstring", token);
        ctx.addProperty("taskid", "true");
        ctx.addProperty("module", Rows.s(u, "module"));

        JsonObject log = new JsonObject();
        log.addProperty("usercode", Rows.s(u, "usercode"));
        log.addProperty("accid", accid);
        log.addProperty("login_date", c.str("login_date"));
        log.addProperty("loginstring", token);
        log.addProperty("time", ErpData.now());
        d.add("logins", log);

        return Reply.ok().msg("登录成功").codeText()
                .with("context", ctx)
                .with("module", Rows.s(u, "module"))
                .with("moduleerr", "")
                .with("bAddTaskToDetail", Rows.s(u, "bAddTaskToDetail").isEmpty() ? "0" : Rows.s(u, "bAddTaskToDetail"));
    }

    /** Plain User JSON in; the open login of the user is marked logged out. */
    static Reply logout(Call c) {
        String code = c.str("usercode");
        for (JsonObject l : c.data.rows("logins")) {
            if (Rows.s(l, "usercode").equalsIgnoreCase(code) && Rows.s(l, "logout").isEmpty()) {
                l.addProperty("logout", ErpData.now());
            }
        }
        return Reply.ok().msg("已退出").codeText();
    }

    /** Plain {User..., newpwd} in; plain {code, msg} out. The old password must match. */
    static Reply changePassword(Call c) {
        ErpData d = c.data;
        String code = c.str("usercode");
        String err = d.checkPassword(code, c.str("password"));
        if (err != null) {
            return Reply.fail(err).codeText();
        }
        String pwd = c.str("newpwd");
        if (pwd.isEmpty()) {
            return Reply.fail("新密码不能为空").codeText();
        }
        d.user(code).addProperty("password", pwd);
        return Reply.ok().msg("密码修改成功").codeText();
    }

    /** datas.PrinterList = [{PrinterName, bdefault}] (SettingAct, ScanConfigAct read it into Print). */
    static Reply printers(Call c) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject p : c.data.rows("printers")) {
            JsonObject o = new JsonObject();
            o.addProperty("PrinterName", Rows.s(p, "PrinterName"));
            o.addProperty("bdefault", Rows.b(p, "bdefault"));
            list.add(o);
        }
        return Reply.rows("PrinterList", list);
    }

    /**
     * datas.BarcodeFlow = the calling user's grants as barcodeflow rows (cauth_id_root, cuser_id, cauth_id,
     * names, ctype, btemplate, cvalue, cprojectcode). A user's "grants" is "*" (every row of the catalog) or a
     * list of cauth_id; parameter rows (ctype "参数") go to every user.
     */
    static Reply barcodeFlows(Call c) {
        JsonObject u = c.user();
        if (u == null) {
            return Reply.fail("缺少登录用户信息");
        }
        JsonElement g = Rows.get(u, "grants");
        boolean all = g != null && g.isJsonPrimitive() && "*".equals(g.getAsString());
        List<String> grants = new ArrayList<>();
        if (g != null && g.isJsonArray()) {
            for (JsonElement e : g.getAsJsonArray()) {
                grants.add(Rows.text(e));
            }
        }
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject f : c.data.rows("barcodeFlows")) {
            boolean param = "参数".equals(Rows.s(f, "ctype"));
            if (all || param || grants.contains(Rows.s(f, "cauth_id"))) {
                JsonObject o = new JsonObject();
                o.addProperty("cauth_id_root", Rows.s(f, "cauth_id_root"));
                o.addProperty("cuser_id", Rows.s(u, "usercode"));
                o.addProperty("cauth_id", Rows.s(f, "cauth_id"));
                o.addProperty("cauth_name_root", Rows.s(f, "cauth_name_root"));
                o.addProperty("cauth_name_second", Rows.s(f, "cauth_name_second"));
                o.addProperty("cauth_name_last", Rows.s(f, "cauth_name_last"));
                o.addProperty("ctype", Rows.s(f, "ctype"));
                o.addProperty("btemplate", Rows.b(f, "btemplate"));
                o.addProperty("cvalue", Rows.s(f, "cvalue"));
                o.addProperty("cprojectcode", Rows.s(f, "cprojectcode"));
                rows.add(o);
            }
        }
        return Reply.rows("BarcodeFlow", rows);
    }

    /** datas = {formconfig:[FormConfig rows], voucherfieldscontrapose:[VoucherFields rows]} from the seed. */
    static Reply forms(Call c) {
        JsonObject datas = new JsonObject();
        datas.add("formconfig", formConfigRows(c.data));
        datas.add("voucherfieldscontrapose", voucherFieldRows(c.data));
        return Reply.ok(datas);
    }

    /**
     * The seed's "forms" maps a card number to its fields, each [fieldname, caption, flags, default]: flags
     * R = refer button (canmodify), N = required (isnull/cannull), D = date (fieldtypename 日期). The order
     * gives coy and tabindex.
     */
    public static JsonArray formConfigRows(ErpData d) {
        JsonArray out = new JsonArray();
        int vtid = 0;
        for (Map.Entry<String, JsonElement> card : d.section("forms").entrySet()) {
            if (card.getKey().startsWith("_") || !card.getValue().isJsonArray()) {
                continue;
            }
            vtid++;
            int i = 0;
            for (JsonElement fe : card.getValue().getAsJsonArray()) {
                JsonArray f = fe.getAsJsonArray();
                String name = f.get(0).getAsString();
                String caption = f.size() > 1 ? f.get(1).getAsString() : name;
                String flags = f.size() > 2 ? f.get(2).getAsString() : "";
                String def = f.size() > 3 ? Rows.text(f.get(3)) : "";
                JsonObject o = new JsonObject();
                o.addProperty("cardnumber", card.getKey());
                o.addProperty("vtid", vtid);
                o.addProperty("fieldname", name);
                o.addProperty("cox", 0);
                o.addProperty("coy", i);
                o.addProperty("width", 200);
                o.addProperty("height", 30);
                o.addProperty("cardformula1", caption);
                o.addProperty("pubufts", "");
                o.addProperty("showit", true);
                o.addProperty("tabindex", i + 1);
                o.addProperty("maxlength", 60);
                o.addProperty("isnull", flags.contains("N"));
                o.addProperty("cannull", flags.contains("N"));
                o.addProperty("canmodify", flags.contains("R"));
                o.addProperty("fieldtype", flags.contains("D") ? 2 : 1);
                o.addProperty("refertype", flags.contains("R") ? 1 : 0);
                o.addProperty("carditemnum", card.getKey());
                o.addProperty("vvaluedefault", def);
                o.addProperty("fieldtypename", flags.contains("D") ? "日期" : "文本");
                out.add(o);
                i++;
            }
        }
        return out;
    }

    /**
     * The seed's "voucherFields" rows {source, target, columns:"a,b,c" or "from>to,..."} become one
     * voucher_fields row per column: copy the source bill head's column into the target head.
     */
    public static JsonArray voucherFieldRows(ErpData d) {
        JsonArray out = new JsonArray();
        int id = 0;
        for (JsonObject v : d.rows("voucherFields")) {
            for (String col : Rows.s(v, "columns").split(",")) {
                String t = col.trim();
                if (t.isEmpty()) {
                    continue;
                }
                String from = t, to = t;
                int gt = t.indexOf('>');
                if (gt > 0) {
                    from = t.substring(0, gt).trim();
                    to = t.substring(gt + 1).trim();
                }
                JsonObject o = new JsonObject();
                o.addProperty("id", ++id);
                o.addProperty("tag", Rows.s(v, "source"));
                o.addProperty("sourcetype", Rows.s(v, "source"));
                o.addProperty("targettype", Rows.s(v, "target"));
                o.addProperty("sourcecolumn", from);
                o.addProperty("targetcolumn", to);
                o.addProperty("defaultvalue", "");
                o.addProperty("allownull", true);
                o.addProperty("script", "");
                out.add(o);
            }
        }
        return out;
    }

    /**
     * Without vouchertype and cbtchname (login sync): datas.list = RdRelation rows (cvrrcode, cvrscode, inname,
     * outname, cvbtid). Otherwise (BaseHeadAct.queryBusinessType): datas.list = the default in/out types of the
     * business type cbtchname for that voucher type, or of any type when none is sent (its first row when
     * cbtchname is empty), with keys cVRRCode, cirdname, cVRSCode, cordname, cBTChName.
     */
    static Reply vouchRdContapose(Call c) {
        List<JsonObject> rows = c.data.rows("vouchRdContapose");
        List<JsonObject> out = new ArrayList<>();
        if (!c.has("vouchertype") && !c.has("cbtchname")) {
            for (JsonObject r : rows) {
                JsonObject o = new JsonObject();
                o.addProperty("cvrrcode", Rows.s(r, "cvrrcode"));
                o.addProperty("cvrscode", Rows.s(r, "cvrscode"));
                o.addProperty("inname", Rows.s(r, "cirdname"));
                o.addProperty("outname", Rows.s(r, "cordname"));
                o.addProperty("cvbtid", Rows.s(r, "cvbtid"));
                out.add(o);
            }
            return Reply.list(out);
        }
        List<JsonObject> ofType = c.has("vouchertype") ? Rows.byEq(rows, "cvouchtype", c.str("vouchertype")) : rows;
        String bt = c.str("cbtchname");
        List<JsonObject> hit = bt.isEmpty() ? ofType : Rows.byEq(ofType, "cbtchname", bt);
        if (!hit.isEmpty()) {
            JsonObject r = hit.get(0);
            JsonObject o = new JsonObject();
            o.addProperty("cVRRCode", Rows.s(r, "cvrrcode"));
            o.addProperty("cirdname", Rows.s(r, "cirdname"));
            o.addProperty("cVRSCode", Rows.s(r, "cvrscode"));
            o.addProperty("cordname", Rows.s(r, "cordname"));
            o.addProperty("cBTChName", Rows.s(r, "cbtchname"));
            o.addProperty("cvbtid", Rows.s(r, "cvbtid"));
            out.add(Rows.withLower(o));
        }
        return Reply.list(out);
    }

    /**
     * {params:[{"01":["1","4"]}]}: for each voucher type and refer type, the number of source bills of the kind
     * the seed's pushSources names that still have an open line. datas.list = [{id, vouchtype (name), vouchcode
     * (the refer type), refertype, isred, count}].
     */
    static Reply pushCounts(Call c) {
        JsonObject sources = c.data.section("pushSources");
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement pe : c.arr("params")) {
            if (!pe.isJsonObject()) {
                continue;
            }
            for (Map.Entry<String, JsonElement> en : pe.getAsJsonObject().entrySet()) {
                String vt = en.getKey();
                JsonObject src = Rows.obj(sources, vt);
                JsonElement refs = Rows.parseIfText(en.getValue());
                if (refs == null || !refs.isJsonArray()) {
                    continue;
                }
                for (JsonElement re : refs.getAsJsonArray()) {
                    String ref = Rows.text(re);
                    String billType = src == null ? "" : Rows.s(Rows.obj(src, "refertypes"), ref);
                    int count = 0;
                    if (!billType.isEmpty()) {
                        for (JsonObject b : c.data.bills(billType)) {
                            for (JsonObject l : ErpData.lines(b)) {
                                if (ErpData.openQty(l) > 0) {
                                    count++;
                                    break;
                                }
                            }
                        }
                    }
                    JsonObject o = new JsonObject();
                    o.addProperty("id", vt + "-" + ref);
                    o.addProperty("vouchtype", c.data.voucherName(vt));
                    o.addProperty("vouchcode", ref);
                    o.addProperty("refertype", ref);
                    o.addProperty("isred", false);
                    o.addProperty("count", count);
                    out.add(o);
                }
            }
        }
        return Reply.list(out);
    }
}
