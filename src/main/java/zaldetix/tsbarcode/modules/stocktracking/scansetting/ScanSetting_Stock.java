/*
 * Shows the stock-module scan settings screen. It loads saved switch states and the chosen
 * position item, shows only the sections that match the current source type, and writes each
 * change back as the user edits. initData runs initToolbar, which also calls initFields to load
 * values, before initByModuleType attaches listeners. Because of that order, the setChecked calls
 * made while loading never reach onCheckedChanged and never rewrite storage. Most switches persist
 * to PrefUtil under fixed keys, while the batch-lookup switch and the position item are saved
 * through ModuleConfigDao as ModuleConfig records named by the current doc type.
 */
package zaldetix.tsbarcode.modules.stocktracking.scansetting;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;

import com.xuexiang.xui.widget.dialog.materialdialog.MaterialDialog;

import zaldetix.tsbarcode.R;
import zaldetix.tsbarcode.base.abs.BaseAct;
import zaldetix.tsbarcode.business.autoid.AutoIdHelper;
import zaldetix.tsbarcode.business.config.BusinessState;
import zaldetix.tsbarcode.communication.db.config.ModuleConfigDao;
import zaldetix.tsbarcode.communication.db.sqlitetable.ModuleConfig;
import zaldetix.tsbarcode.util.PrefUtil;

public class ScanSetting_Stock extends BaseAct
        implements CompoundButton.OnCheckedChangeListener {

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    /**
     * Rows linear1Purarrival and linear2Purarrival are hidden for source types BCStocktackD and
     * BCWWArrD, and their switches get a listener only for BCArrD.
     */
    @BindView(R.id.sc_purarrivalsave)
    SwitchCompat scPurarrivalsave;
    @BindView(R.id.linear1_purarrival)
    LinearLayout linear1Purarrival;
    @BindView(R.id.sc_purarrivaldefine)
    SwitchCompat scPurarrivaldefine;
    @BindView(R.id.linear2_purarrival)
    LinearLayout linear2Purarrival;


    /**
     * Rows linear1Om and linear2Om are hidden for BCStocktackD and BCArrD, and the switches are
     * registered only for BCWWArrD.
     */
    @BindView(R.id.sc_omsave)
    SwitchCompat scOmsave;
    @BindView(R.id.linear1_om)
    LinearLayout linear1Om;
    @BindView(R.id.sc_omdefine)
    SwitchCompat scOmdefine;

    /**
     * Unlike the other switches, its state lives in ModuleConfig under the description "扫描批号找存货"
     * rather than in PrefUtil, and it is registered whatever the source type.
     */
    @BindView(R.id.sw_cbatchGetCinvcode)
    SwitchCompat swCbatchGetCinvcode;

    @BindView(R.id.linear2_om)
    LinearLayout linear2Om;

    /**
     * Registered, together with scCheckBlind and sc_no_prompt, only when the source type is
     * BCStocktackD.
     */
    @BindView(R.id.sc_checksave)
    SwitchCompat scChecksave;

    @BindView(R.id.linear3_check)
    LinearLayout linear3Check;
    @BindView(R.id.linear4_check)
    LinearLayout linear4Check;

    /**
     * Made visible only for BCStocktackD; for other source types it keeps the visibility set in
     * the layout.
     */
    @BindView(R.id.linear5)
    LinearLayout linear5;
    @BindView(R.id.sc_no_prompt)
    SwitchCompat sc_no_prompt;
    @BindView(R.id.sc_checkblind)
    SwitchCompat scCheckBlind;

    // 货位项目
    @BindView(R.id.btn_position_project)
    Button btnPositionProject;
    @BindView(R.id.llPos)
    LinearLayout llPos;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_scan_setting;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        initToolbar();
        initByModuleType();
        //货位项目
        btnPositionProject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Options are fetched on every click. Preselection falls back to index 0 when the
                // button text is empty or matches no option. For example, text equal to options[2]
                // preselects 2.
                String[] options = AutoIdHelper.getCleaningOptions(ScanSetting_Stock.this);
                String currentContent = btnPositionProject.getText().toString();
                int itemSelected = 0;
                if (!TextUtils.isEmpty(currentContent)) {
                    for (int i = 0; i < options.length; i++) {
                        if (options[i].equals(currentContent)) {
                            itemSelected = i;
                            break;
                        }
                    }
                }
                new MaterialDialog.Builder(ScanSetting_Stock.this)
                        .items(options)
                        .itemsCallbackSingleChoice(itemSelected, (dialog, view1, which, text) -> onPositionSelected(options, dialog, view1, which, text))
                        .positiveText(getString(R.string.ok))
                        .negativeText(getString(R.string.cancel))
                        .show();
            }

            // Takes the value from options[which] rather than the text argument, so the stored
            // content is exactly an array entry. It saves a ModuleConfig for the current doc type
            // with open set to true and the description "货位项", which is the same description that
            // initFields reads back.
            private boolean onPositionSelected(String[] options, MaterialDialog dialog,
                                               View itemView,
                                               int which, CharSequence text) {
                String content = options[which];
                btnPositionProject.setText(content);

                ModuleConfig bcArrConfig = new ModuleConfig();
                bcArrConfig.setModuleName(BusinessState.getInstance().getDocType());
                bcArrConfig.setOpen(true);
                bcArrConfig.setCategoryContent(content);
                bcArrConfig.setCategoryDescription("货位项");
                ModuleConfigDao.saveConfig(bcArrConfig);

                dialog.dismiss();
                return true;
            }
        });
    }

    /**
     * Maps each switch id to its PrefUtil key. Only switches registered in initByModuleType reach
     * here, so with source type BCArrD, for example, only the two arrival switches and the
     * batch-lookup switch write anything.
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
            case R.id.sc_no_prompt:
                PrefUtil.putBoolean("no_prompt", isChecked);
                break;

            case R.id.sw_cbatchGetCinvcode:
                // Each toggle saves a fresh ModuleConfig with open set to the switch state and no
                // category content. initFields reads it back through isModuleOpen with the same
                // description.
                ModuleConfig bcArrConfig = new ModuleConfig();
                bcArrConfig.setModuleName(BusinessState.getInstance().getDocType());
                bcArrConfig.setOpen(isChecked);
                bcArrConfig.setCategoryDescription("扫描批号找存货");
                ModuleConfigDao.saveConfig(bcArrConfig);
                break;

        }
    }

    /**
     * Also loads the field values, so it must run before initByModuleType; otherwise loading would
     * fire the listeners and write the values straight back.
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
     * The three source-type checks are independent. A type that matches none of them attaches only
     * the batch-lookup listener and leaves every section at its layout visibility.
     */
    private void initByModuleType() {
        swCbatchGetCinvcode.setOnCheckedChangeListener(this);

        if(BusinessState.getInstance().getSourceType().equals("BCStocktackD")){
            scChecksave.setOnCheckedChangeListener(this);
            scCheckBlind.setOnCheckedChangeListener(this);
            sc_no_prompt.setOnCheckedChangeListener(this);
            linear1Purarrival.setVisibility(View.GONE);
            linear2Purarrival.setVisibility(View.GONE);
            linear1Om.setVisibility(View.GONE);
            linear2Om.setVisibility(View.GONE);
            linear5.setVisibility(View.VISIBLE);
        }

        if (BusinessState.getInstance().getSourceType().equals("BCArrD")) {
            scPurarrivalsave.setOnCheckedChangeListener(this);
            scPurarrivaldefine.setOnCheckedChangeListener(this);
            linear1Om.setVisibility(View.GONE);
            linear2Om.setVisibility(View.GONE);
            linear3Check.setVisibility(View.GONE);
        }

        if (BusinessState.getInstance().getSourceType().equals("BCWWArrD")) {
            scOmsave.setOnCheckedChangeListener(this);
            scOmdefine.setOnCheckedChangeListener(this);
            linear1Purarrival.setVisibility(View.GONE);
            linear2Purarrival.setVisibility(View.GONE);
            linear3Check.setVisibility(View.GONE);
        }
    }

    /**
     * Although public, within this class it is called only from initToolbar. Each switch is set
     * from the PrefUtil key that onCheckedChanged writes for it.
     */
    public void initFields() {
        scPurarrivalsave.setChecked(PrefUtil.getBoolean("scanSavePurArrival"));
        scPurarrivaldefine.setChecked(PrefUtil.getBoolean("saveDefinePA"));

        scOmdefine.setChecked(PrefUtil.getBoolean("saveDefineOM"));
        scOmsave.setChecked(PrefUtil.getBoolean("scanSaveOM"));

        scChecksave.setChecked(PrefUtil.getBoolean("scanSaveCheck"));
        scCheckBlind.setChecked(PrefUtil.getBoolean("scanSaveCheckBlind"));
        sc_no_prompt.setChecked(PrefUtil.getBoolean("no_prompt"));

        swCbatchGetCinvcode.setChecked(ModuleConfigDao.isModuleOpen("扫描批号找存货"));
        // 未保存过时取第一个选项
        String projCategoryContent = ModuleConfigDao.getCurrentModuleContent("货位项");
        // When nothing has been saved, the button shows the first option, but nothing is stored
        // until the user picks one in the dialog.
        if (TextUtils.isEmpty(projCategoryContent))
            btnPositionProject.setText(AutoIdHelper.getCleaningOptions(ScanSetting_Stock.this)[0]);
        else
            btnPositionProject.setText(projCategoryContent);
    }
}
