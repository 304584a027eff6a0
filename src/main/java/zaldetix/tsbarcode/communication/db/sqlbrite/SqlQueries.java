/*
 * Builds SQL text and bare WHERE conditions for the local tables by string concatenation, and
 * reads cursor columns by name. Values placed inside single quotes pass through escape first. The
 * formconfig lookup quotes its value with double quotes instead.
 */
package zaldetix.tsbarcode.communication.db.sqlbrite;

import android.database.Cursor;

public class SqlQueries {

    public static String selectVoucherFields(String pk, String sourcetype) {
        // pk is matched against sourcetype, and sourcetype is matched against targettype.
        return "SELECT * FROM voucher_fields WHERE sourcetype = '" + escape(pk) + "' AND targettype = '" + escape(sourcetype) + "';";
    }

    public static String selectPrintNodes(String usercode, String model) {
        return "select * from printnode where usercode = '" + escape(usercode) + "' and moduleName = '" + escape(model) + "' ";
    }

    /**
     * Returns only the condition, without WHERE, so it can be passed as the where clause of delete
     * or update.
     */
    public static String printNodeFilter(String userCode, String modelId) {
        return "usercode = '" + escape(userCode) + "' and moduleName ='" + escape(modelId) + "' ";
    }

    public static String selectGridConfig(String formid, String type) {
        return "SELECT *\n" +
                "FROM GridConfig\n" +
                "WHERE formId = '" + escape(formid) + "' AND formType = '" + escape(type) + "'\n" +
                "ORDER BY isShow DESC ;";
        //根据显示字段进行倒序  为1的字段在前,为0的,放后面
    }

    public static String selectFormConfig(String cardNumber) {
        return "select *\n" +
                "from formconfig\n" +
                "where upper(cardnumber) = " + "\"" + cardNumber.toUpperCase().replace("\"", "\"\"") + "\"\n" +
                "  and showit = 1\n" +
                "order by coy;";
    }

    public static String gridConfigFilter(String formId, String formType) {
        return "formId = '" + escape(formId) + "' and formType='" + escape(formType) + "'";
    }

    public static String getString(Cursor c, String column) {
        // getColumnIndexOrThrow throws IllegalArgumentException when the column is not in the
        // result.
        return c.getString(c.getColumnIndexOrThrow(column));
    }

    public static boolean getBoolean(Cursor c, String column) {
        // Only exactly 1 is true, so 0, 2 and -1 all give false.
        return getInt(c, column) == 1;
    }

    public static int getInt(Cursor c, String column) {
        return c.getInt(c.getColumnIndexOrThrow(column));
    }

    //转义单引号，避免拼接的值破坏SQL语句
    private static String escape(String value) {
        // Doubling a quote keeps it inside the literal, so a'b becomes a''b. A null value stays
        // null, and the concatenation then writes the word null into the SQL.
        return value == null ? null : value.replace("'", "''");
    }

}
