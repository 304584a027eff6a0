/*
 * Shows one stocktaking task, received as a StockItemBean under the intent extra "obj", as header
 * text plus a two-slice pie chart of counted and not counted items. onCreate only reads the task.
 * onResume counts this task's scan rows in the local StockCardBean table for the current account,
 * rewrites the task's counts, and then runs initChart, initdata and setchart. The chart code
 * depends on `all`, which only onResume sets, so it must not run before it. The btn_1 click hands
 * the updated task to StartStock and closes this screen, and spro pairs a non-cancelable progress
 * dialog with a 15 second timeout message to mHandler.
 */
package zaldetix.tsbarcode.ext;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import com.github.mikephil.charting.formatter.PercentFormatter;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.c.inject.annotation.ContentView;
import org.c.inject.annotation.OnEvent;
import org.c.inject.annotation.ViewInject;

import zaldetix.tsbarcode.R;
import zaldetix.tsbarcode.business.bean.User;
import zaldetix.tsbarcode.ext.datatable.StockCardBean;
import zaldetix.tsbarcode.ext.model.StockItemBean;
import zaldetix.tsbarcode.ext.utils.CustomProgressDialog;
import zaldetix.tsbarcode.ext.utils.Tools;

@ContentView(layout = R.layout.stockdetail)
public class StockDetail extends MyBaseAct {
    /**
     * The task being shown; onResume overwrites its isStockNum and unStockNum, and the stock click
     * forwards this same object.
     */
    StockItemBean sib;
    @ViewInject(viewId = R.id.stocknum)
    TextView stocknum;
    @ViewInject(viewId = R.id.stockdate)
    TextView stockdate;
    @ViewInject(viewId = R.id.stockstatus)
    TextView stockstatus;
    @ViewInject(viewId = R.id.stockdep)
    TextView stockdep;
    @ViewInject(viewId = R.id.stocktype)
    TextView stocktype;
    @ViewInject(viewId = R.id.mPieChart)
    PieChart mPieChart;
    /**
     * Total item count for the task, set at the start of each onResume and read by both chart
     * methods.
     */
    Long all;
    private CustomProgressDialog Dialog = null;
    /**
     * Handles the delayed message that spro posts: when it arrives and the progress dialog is
     * still showing, the dialog is closed and a timeout toast is shown; if the dialog is already
     * gone, nothing happens.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (MSG_DISMISS_DIALOG == msg.what) {
                if (Dialog != null && Dialog.isShowing()) {
                    Dialog.dismiss();
                    Toast.makeText(StockDetail.this, getString(R.string.The_request_time_is_too_long_Please_try_again_later), Toast.LENGTH_SHORT).show();
                }
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initToorBar();
        // The caller must put a StockItemBean under "obj", because the next line dereferences it
        // at once.
        sib = (StockItemBean) getIntent().getSerializableExtra("obj");
        System.out.println("sib--->" + sib.toString());
    }

    public void initdata() {
        stocknum.setText(sib.sNum);
        // Removes a midnight time part so that only the date shows; a date with any other time
        // keeps its time.
        stockdate.setText(sib.dCheckDate.replace("00:00:00", "").trim());
        stockstatus.setText(sib.CN_Status);
        stockdep.setText(sib.CN_DEP);
        stocktype.setText(sib.CN_Type);
        // CN_type_dep holds "type|department" and overrides the single fields
        if (sib.CN_type_dep.contains("|")) {
            // A limit of -1 keeps trailing empty parts, so "A|" gives {"A", ""}. Any value
            // containing "|" therefore yields at least two elements, and sp[1] exists.
            String[] sp = sib.CN_type_dep.split("\\|", -1);
            stocktype.setText(sp[0]);
            stockdep.setText(sp[1]);
        }
    }

    public void initChart() {

        // With percent values on, each slice shows its share of the two-entry total, not its raw
        // value.
        mPieChart.setUsePercentValues(true);
        mPieChart.getDescription().setEnabled(false);
        mPieChart.setExtraOffsets(0, 0, 0, 0);
        mPieChart.setDragDecelerationFrictionCoef(0.95f);
        mPieChart.setRotationAngle(0);

        // Builds the center label from the total and both counts, which are the values onResume
        // has just refreshed.
        mPieChart.setCenterText(getString(R.string.Total) + all + "\n" + getString(R.string.Stocktaking) + ":" + sib.isStockNum + ","
                + getString(R.string.No_inventory) + ":" + sib.unStockNum);
        mPieChart.setCenterTextSize(13);
        mPieChart.setDrawHoleEnabled(true);
        mPieChart.setHoleColor(Color.WHITE);

        mPieChart.setTransparentCircleColor(Color.WHITE);
        mPieChart.setTransparentCircleAlpha(110);

        // A hole at 56% inside a translucent circle at 58% leaves a thin pale ring between the
        // hole and the slices.
        mPieChart.setHoleRadius(56f);
        mPieChart.setTransparentCircleRadius(58f);

        mPieChart.setDrawCenterText(true);
        mPieChart.setRotationAngle(0);

        mPieChart.animateXY(1000, 1000);
        mPieChart.setEntryLabelTextSize(13);

        mPieChart.setUsePercentValues(true);
        mPieChart.setRotationEnabled(true);
        mPieChart.setHighlightPerTapEnabled(true);


        Legend l = mPieChart.getLegend();
        l.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT);
    }

    public void setchart() {

        ArrayList<PieEntry> entries = new ArrayList<PieEntry>();

        // Locale.US symbols make the format use a '.' separator, which Double.valueOf can parse.
        // This rounds the ratio to four places, e.g. 1 of 3 gives "0.3333", which becomes 33.33.
        DecimalFormat df = new DecimalFormat("0.0000", new DecimalFormatSymbols(Locale.US));
        double ds = 0;
        try {
            ds = Double.valueOf(df.format(((float) sib.isStockNum) / all)) * 100;
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        float process = (float) ds;
        // When nothing has been counted or the total is 0, the counted share is forced to 0,
        // whatever the division produced. The chart then shows one full not-counted slice.
        if (sib.isStockNum == 0 || all == 0) {
            process = 0;
        }
        // The two entries add up to 100, e.g. 66.67 not counted and 33.33 counted. Their order
        // pairs them with the color list below: red for not counted, blue for counted.
        entries.add(new PieEntry(100 - process, getString(R.string.No_inventory)));
        entries.add(new PieEntry(process, getString(R.string.Stocktaking)));

        PieDataSet dataSet = new PieDataSet(entries, "");

        ArrayList<Integer> colors = new ArrayList<Integer>();

        colors.add(getResources().getColor(R.color.red));
        colors.add(getResources().getColor(R.color.blue));

        dataSet.setColors(colors);


        PieData data = new PieData(dataSet);
        data.setDrawValues(true);
        data.setValueTextSize(12.0f);
        // PercentFormatter adds the percent sign to the percentages that the chart computes from
        // the two entries.
        data.setValueFormatter(new PercentFormatter());
        mPieChart.setData(data);

        mPieChart.invalidate();
    }

    @Override
    protected void onResume() {
        // The total is taken from the counts before they are overwritten. Example: counts 4 and 6
        // give a total of 10, and 7 scans found make them 7 and 3. The total stays 10 on the next
        // resume. If more scans are found than the total, unStockNum keeps its old value.
        all = sib.isStockNum + sib.unStockNum;
        Long stockNum = StockCardBean.count(StockCardBean.class, "stocknum=? and Account =?", new String[]{sib.sNum, User.getInstance().getAccid()});

        sib.isStockNum = stockNum;
        if (all >= stockNum) {
            sib.unStockNum = all - stockNum;
        }

        // A failure while setting up the chart is only printed, so the text and chart data are
        // still filled in.
        try {
            initChart();
        } catch (Exception e) {
            e.printStackTrace();
        }
        initdata();
        setchart();
        super.onResume();
    }

    private void initToorBar() {
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setTitle(getString(R.string.Inventory_details));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        Tools.setSystemBarColor(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow closes this screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    public void spro(String message) {
        Dialog = CustomProgressDialog.createDialog(this);
        Dialog.setMessage(message);
        Dialog.setCancelable(false);
        // Posts the timeout 15 000 ms ahead; mHandler closes the dialog then only if it is still
        // open.
        mHandler.sendEmptyMessageDelayed(MSG_DISMISS_DIALOG, 15 * 1000);
        Dialog.show();
    }

    @OnEvent(ids = R.id.btn_1, listenerType = View.OnClickListener.class)
    private void stock(View view) {
        // Passes the task with its refreshed counts to StartStock, and finishes so that back does
        // not return to this screen.
        Intent intent = new Intent();
        intent.putExtra("obj", sib);
        intent.setClass(StockDetail.this, StartStock.class);
        startActivity(intent);
        finish();
    }
}
