/*
 * Keeps a fixed node list: index 0 is the root, and index i+1 is field FIELDS[i], shown on list
 * row i. List positions and node positions therefore differ by one. initData restores each row's
 * tick from the current user's stored nodes. save copies the ticks back into the nodes, checks the
 * root from them, stores the list and returns RESULT_OK.
 */
package zaldetix.tsbarcode.modules.print.printtemplatesettings;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;

import java.util.ArrayList;
import java.util.List;

import zaldetix.tsbarcode.R;
import zaldetix.tsbarcode.base.abs.BaseAct;
import zaldetix.tsbarcode.business.bean.User;
import zaldetix.tsbarcode.communication.db.config.PrintNodeDao;
import zaldetix.tsbarcode.modules.print.BarcodePrintActivity;
import zaldetix.tsbarcode.modules.print.bean.Node;

/**
 * 打印模板设置: the user ticks the fields a barcode label carries. They are kept per user in
 * printnode under the barcode-print title: the root (pid -1, checked when any field is) and the
 * fields (pid 0) that BarcodePrintActivity prints.
 */
public class PrintTemplateSettingsActivity extends BaseAct {
    /**
     * Row i shows FIELDS[i], and its node gets id i+1. Stored choices are matched by name, so
     * reordering this array keeps the ticks.
     */
    private static final String[] FIELDS = {"存货编码", "存货名称", "批号", "生产日期", "有效日期"};

    private final List<Node> nodes = new ArrayList<>();
    private ListView listView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_print_template_settings;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("打印模板设置");
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(v -> finish());

        nodes.add(new Node("0", "-1", "打印内容"));
        // Matching is by name only. A stored field that is no longer in FIELDS is ignored, and a
        // field never stored starts unticked.
        List<Node> saved = PrintNodeDao.loadNodes(User.getInstance().getUsercode(), BarcodePrintActivity.initFields());
        listView = findViewById(R.id.listview);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, FIELDS));
        // When several stored nodes share a name, the last one decides. For example, a stored 批号
        // with isChecked true ticks row 2, whose node has id "3".
        for (int i = 0; i < FIELDS.length; i++) {
            nodes.add(new Node(String.valueOf(i + 1), "0", FIELDS[i]));
            for (Node s : saved) {
                if (FIELDS[i].equals(s.getName())) {
                    listView.setItemChecked(i, s.isChecked());
                }
            }
        }
        findViewById(R.id.btn_ok).setOnClickListener(v -> save());
    }

    private void save() {
        boolean any = false;
        // The loop starts at 1 to skip the root, and node i takes list row i-1. For example, ticks
        // on rows 0 and 3 check nodes 1 and 4 and make any true.
        for (int i = 1; i < nodes.size(); i++) {
            nodes.get(i).setChecked(listView.isItemChecked(i - 1));
            any |= nodes.get(i).isChecked();
        }
        // The root is checked when at least one field is. With no ticks, all six nodes are stored
        // unchecked.
        nodes.get(0).setChecked(any);
        PrintNodeDao.saveNodes(nodes, BarcodePrintActivity.initFields());
        // RESULT_OK tells the caller a save happened. Leaving through the navigation arrow sets no
        // result.
        setResult(RESULT_OK);
        finish();
    }
}
