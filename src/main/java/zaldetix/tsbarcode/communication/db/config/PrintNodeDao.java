/*
 * Caches print-configuration nodes in the printnode table, per user code and module name.
 * saveNodes hands a non-empty list to writeNodes on the io scheduler. writeNodes deletes the
 * current user's rows for that module and inserts the new ones in one transaction, so the stored
 * set is replaced, not merged. loadNodes reads them back through a query built by SqlQueries.
 */
package zaldetix.tsbarcode.communication.db.config;

import android.content.ContentValues;
import android.text.TextUtils;
import android.util.Log;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.ArrayList;
import java.util.List;

import com.squareup.sqlbrite3.BriteDatabase.Transaction;

import zaldetix.tsbarcode.business.bean.User;
import zaldetix.tsbarcode.business.parse.CursorBeanLoader;
import zaldetix.tsbarcode.communication.db.sqlbrite.DatabaseManager;
import zaldetix.tsbarcode.communication.db.sqlbrite.SqlQueries;
import zaldetix.tsbarcode.modules.print.bean.Node;

public class PrintNodeDao {

    /**
     * 将打印配置接口数据 缓存到数据库
     */
    public static void saveNodes(List<Node> nodes, String moduleName) {
        // A null or empty list only logs, so the previously cached nodes for the module stay in
        // place.
        if (nodes != null && !nodes.isEmpty()) {
            Observable.create((ObservableOnSubscribe<Object>) s -> {
                writeNodes(moduleName, nodes, s);
            }).subscribeOn(io.reactivex.schedulers.Schedulers.io()).subscribe(o -> { }, Throwable::printStackTrace);
        } else
            Log.d("TAG", "saveListData: 数据为空集合");
    }

    private static void writeNodes(String moduleName, List<Node> nodes, ObservableEmitter s) throws Exception {
        Transaction transaction = DatabaseManager.getDatabase().newTransaction();
        try {
            // Deletion comes first so the new list fully replaces the old one. markSuccessful is
            // reached only after the delete and every insert return, so a throw leaves the
            // transaction unmarked when end() runs.
            deleteNodesByModule(moduleName);

            for (Node node : nodes) {
                // The module name is set on the caller's own Node objects before conversion.
                node.setModuleName(moduleName);
                ContentValues values = new PrintNodeValues(node).toContentValues();
                DatabaseManager.insert("printnode", values);
            }

            transaction.markSuccessful();
        } finally {
            transaction.end();
        }
    }

    public static void deleteNodesByModule(String moduleName) {
        // Filters on the user code read at this moment, the same value PrintNodeValues writes into
        // each row.
        String whereClause = SqlQueries.printNodeFilter(User.getInstance().getUsercode(),moduleName);
        DatabaseManager.delete("printnode", whereClause);
    }

    /**
     * 根据 moduleName 加载打印配置
     */
    public static List<Node> loadNodes(String moduleName, String docType) {

        // A null or empty module name returns a new empty list without querying.
        if (!TextUtils.isEmpty(moduleName)) {
            String query = SqlQueries.selectPrintNodes(moduleName, docType);
            return new CursorBeanLoader<Node>().loadList(query, Node.class);
        } else
            return new ArrayList<>();
    }

    /**
     * 打印接口数据库表 存取使用
     */
    public final static class PrintNodeValues {
        Node node;

        public PrintNodeValues(Node node) {
            this.node = node;
        }

        public ContentValues toContentValues() {
            ContentValues v = new ContentValues();
            v.put("moduleName", node.getModuleName());
            v.put("id", node.getId());
            v.put("pid", node.getPid());
            v.put("name", node.getName());
            // The two flags are put as Boolean values.
            v.put("isCheck", node.isChecked());
            v.put("isExpand", node.isExpand());
            v.put("usercode", User.getInstance().getUsercode());

            return v;
        }
    }

}
