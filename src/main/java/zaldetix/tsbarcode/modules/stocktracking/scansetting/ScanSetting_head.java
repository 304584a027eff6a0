/*
 * Shows a reduced scan settings screen that uses the same layout as ScanSetting_Stock and is set
 * up for doc type BCStocktackH. initData calls initToolbar, which loads switch states from
 * PrefUtil through initFields, and then initByModuleType, which registers listeners; this order
 * keeps loading from writing values back. It reads and writes the same PrefUtil keys as
 * ScanSetting_Stock, so a toggle on either screen shows on the other. The position-item and
 * batch-lookup rows are only hidden here and are given no handlers.
 */
package zaldetix.tsbarcode.modules.stocktracking.scansetting;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;

import zaldetix.tsbarcode.R;
import zaldetix.tsbarcode.base.abs.BaseAct;
import zaldetix.tsbarcode.business.config.BusinessState;
import zaldetix.tsbarcode.util.PrefUtil;

public class ScanSetting_head extends BaseAct
        implements CompoundButton.OnCheckedChangeListener {

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.sc_purarrivalsave)
    SwitchCompat scPurarrivalsave;
    @BindView(R.id.linear1_purarrival)
    LinearLayout linear1Purarrival;
    @BindView(R.id.sc_purarrivaldefine)
    SwitchCompat scPurarrivaldefine;
    @BindView(R.id.linear2_purarrival)
    LinearLayout linear2Purarrival;


    @BindView(R.id.sc_omsave)
    SwitchCompat scOmsave;
    @BindView(R.id.linear1_om)
    LinearLayout linear1Om;
    @BindView(R.id.sc_omdefine)
    SwitchCompat scOmdefine;

    @BindView(R.id.linear2_om)
    LinearLayout linear2Om;

    @BindView(R.id.sc_checksave)
    SwitchCompat scChecksave;

    /**
     * For BCStocktackH, linear3Check is hidden and linear4Check is forced visible.
     */
    @BindView(R.id.linear3_check)
    LinearLayout linear3Check;
    @BindView(R.id.linear4_check)
    LinearLayout linear4Check;

    @BindView(R.id.sc_checkblind)
    SwitchCompat scCheckBlind;


    // 货位项目
    @BindView(R.id.llPos)
    LinearLayout llPos;

    /**
     * Only its visibility is changed; no switch inside it is bound in this class.
     */
    @BindView(R.id.ll_cbatchGetCinvcode)
    LinearLayout ll_cbatchGetCinvcode;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_scan_setting;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        initToolbar();
        initByModuleType();
    }

    /**
     * Uses the same key for each switch id as ScanSetting_Stock. In this class only scCheckBlind
     * is given this listener, so only "scanSaveCheckBlind" is written from here.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.sc_purarrivalsave://保存来货信息
                PrefUtil.putBoolean("scanSavePurArrival", isChecked);
                break;
            case R.id.sc_purarrivaldefine://允许自定义来货
                PrefUtil.putBoolean("saveDefinePA", isChecked);
                break;
            case R.id.sc_omsave://保存出货信息
                PrefUtil.putBoolean("scanSaveOM", isChecked);
                break;
            case R.id.sc_omdefine://允许自定义出货
                PrefUtil.putBoolean("saveDefineOM", isChecked);
                break;
            case R.id.sc_checksave: //保存盘点信息
                PrefUtil.putBoolean("scanSaveCheck", isChecked);
                break;
            case R.id.sc_checkblind:
                PrefUtil.putBoolean("scanSaveCheckBlind", isChecked);
                break;
        }
    }

    /**
     * Also loads the field values, before initByModuleType attaches any listener.
     */
    private void initToolbar() {
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(v -> onBackClick(v));
        initFields();
    }

    private void onBackClick(View v) {
        finish();
    }

    /**
     * Checks the doc type, whereas ScanSetting_Stock checks the source type. For any other doc
     * type no listener is attached and every row keeps its layout visibility.
     */
    private void initByModuleType() {
        if (BusinessState.getInstance().getDocType().equals("BCStocktackH")) {
            scCheckBlind.setOnCheckedChangeListener(this);
            linear1Purarrival.setVisibility(View.GONE);
            linear2Purarrival.setVisibility(View.GONE);
            linear1Om.setVisibility(View.GONE);
            linear2Om.setVisibility(View.GONE);
            linear4Check.setVisibility(View.VISIBLE);
            linear3Check.setVisibility(View.GONE);
            llPos.setVisibility(View.GONE);
            ll_cbatchGetCinvcode.setVisibility(View.GONE);
        }
    }

    /**
     * Sets each switch from the PrefUtil key that onCheckedChanged writes for it. Keys never saved
     * take whatever default PrefUtil.getBoolean returns.
     */
    public void initFields() {
        scPurarrivalsave.setChecked(PrefUtil.getBoolean("scanSavePurArrival"));
        scPurarrivaldefine.setChecked(PrefUtil.getBoolean("saveDefinePA"));

        scOmdefine.setChecked(PrefUtil.getBoolean("saveDefineOM"));
        scOmsave.setChecked(PrefUtil.getBoolean("scanSaveOM"));

        scChecksave.setChecked(PrefUtil.getBoolean("scanSaveCheck"));
        scCheckBlind.setChecked(PrefUtil.getBoolean("scanSaveCheckBlind"));
    }
}
