/*
 * Shows, in a four-column table, the scan entries still outstanding after subtracting the
 * quantities already in the detail rows. Both lists arrive as serializable extras named list and
 * detail in the launching intent, and both must be present, since initData iterates them directly.
 * The table is set up once in initData, with the title, sequence bars and zoom turned off.
 */
package zaldetix.tsbarcode.modules.common.detail;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;

import com.bin.david.form.core.SmartTable;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import zaldetix.tsbarcode.R;
import zaldetix.tsbarcode.base.abs.BaseAct;
import zaldetix.tsbarcode.business.bean.ScanBean;

public class ShowScanList extends BaseAct {
    SmartTable table;
    //表头的标题
    com.bin.david.form.data.column.Column<String> barcodeColumn, warehouseColumn, itemCodeColumn, quantityColumn;
    //表格数据
    com.bin.david.form.data.table.TableData<ScanBean> tableData;

    List<com.bin.david.form.data.column.Column> columns;
    List<ScanBean> scanBeans = new ArrayList<>();//未完成的扫描

    @Override
    protected int getLayoutId() {
        return R.layout.scanlist;
    }


    @Override
    protected void initData(Bundle savedInstanceState) {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);//添加默认的返回图标
        //设置标题
        table = findViewById(R.id.table);
        // The second argument names the ScanBean field the column reads, so it must match that
        // field's name exactly.
        barcodeColumn = new com.bin.david.form.data.column.Column<>("条码", "barcode");
        itemCodeColumn = new com.bin.david.form.data.column.Column<>("存货编码", "cinvcode");
        warehouseColumn = new com.bin.david.form.data.column.Column<>("仓库编码", "cwhcode");
        quantityColumn = new com.bin.david.form.data.column.Column<>("应扫数量", "iquantity");
        columns = new ArrayList<>();
        table.getConfig().setShowTableTitle(false);
        table.getConfig().setShowXSequence(false);
        table.getConfig().setShowYSequence(false);
        table.getConfig().setFixedXSequence(true);
        table.getConfig().setFixedTitle(true);
        table.setZoom(false);
        // Columns appear in the order added: barcode, item code, quantity, warehouse. This differs
        // from the order they were created in.
        columns.add(barcodeColumn);
        columns.add(itemCodeColumn);
        columns.add(quantityColumn);
        columns.add(warehouseColumn);

        scanBeans = (List<ScanBean>) getIntent().getSerializableExtra("list");
        List<Map<String, Object>> detailBeans = (List<Map<String, Object>>) getIntent().getSerializableExtra("detail");

        // 扣除明细中同条码的数量，扣完的条码从列表移除
        for (int i=0 ;i<scanBeans.size();i++){
            for (int j=0 ;j<detailBeans.size();j++){
                // Each detail map must hold cbarcode and iquantity, since toString is called on
                // both values.
                String bar=detailBeans.get(j).get("cbarcode").toString();
                if (bar.equals(scanBeans.get(i).barcode)){
                    Double dd=Double.valueOf(detailBeans.get(j).get("iquantity").toString());
                    // BigDecimal keeps the subtraction exact in decimal: 0.3 minus 0.1 gives 0.2,
                    // where plain double subtraction gives 0.19999999999999998.
                    double d=BigDecimal.valueOf(Double.valueOf(scanBeans.get(i).iquantity)).subtract(BigDecimal.valueOf(dd)).doubleValue();

                    // A zero or negative remainder removes the row. Any positive remainder
                    // is written back. For example, 5 minus 3 becomes "2.0".
                    if (d<=0.0){
                        // After the removal, i-- makes the outer loop revisit the index that now
                        // holds the next entry, and break stops matching the removed entry against
                        // further detail rows.
                        scanBeans.remove(i);
                        i--;
                        break;
                    }else {
                        // A later detail row with the same barcode is subtracted from this new
                        // remainder, so several matching detail rows add up. For example, 5 minus
                        // 2 and then minus 3 removes the entry.
                        scanBeans.get(i).iquantity=d+"";
                    }


                }

            }
        }

        // Built after the loop, so only the remaining entries appear. The empty title is never
        // drawn because the table title is switched off.
        tableData = new com.bin.david.form.data.table.TableData<>("", scanBeans, columns);
        table.setTableData(tableData);


    }

    //添加点击左上方Home返回键事件
    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // Home finishes the screen. For every item, including home, false is returned.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }
}
