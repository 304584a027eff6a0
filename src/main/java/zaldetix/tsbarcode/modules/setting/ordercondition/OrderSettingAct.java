/*
 * Lets the user turn two stored flags, "isAssociatePurArrival" and "isAssociateOm", on or off with
 * switches, showing only the row that fits the document type held by BusinessState. initData sets
 * up the toolbar first, and initToolbar also loads both switches from PrefUtil through initFields.
 * Only after that does initSwitchListener attach listeners, so the initial setChecked calls
 * trigger no callback and write nothing back. Each later toggle of a listening switch writes its
 * new state straight to PrefUtil.
 */
package zaldetix.tsbarcode.modules.setting.ordercondition;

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

public class OrderSettingAct extends BaseAct implements CompoundButton.OnCheckedChangeListener {


    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.sc_purarrival)
    SwitchCompat scPurarrival;
    @BindView(R.id.linear_purarr)
    LinearLayout linearPurarr;
    @BindView(R.id.sc_om)
    SwitchCompat scOm;
    @BindView(R.id.linear_om)
    LinearLayout linearOm;
    @Override
    protected void initData(Bundle savedInstanceState) {
        initToolbar();
        initSwitchListener();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only reached for a switch that initSwitchListener registered. For a document type other
        // than the two it checks, no switch is registered, so toggling changes nothing stored.
        switch (buttonView.getId()) {
            case R.id.sc_purarrival:
                if (isChecked) {
                    PrefUtil.putBoolean("isAssociatePurArrival", true);
                } else {
                    PrefUtil.putBoolean("isAssociatePurArrival", false);
                }
                break;
            case R.id.sc_om:
                if (isChecked) {
                    PrefUtil.putBoolean("isAssociateOm", true);
                } else {
                    PrefUtil.putBoolean("isAssociateOm", false);
                }
                break;
            default:
                break;
        }
    }

    private void initToolbar() {
        setSupportActionBar(toolbar);//和toolbar关联
        toolbar.setNavigationOnClickListener(v -> onNavigeClick(v));
        initFields();
    }

    private void onNavigeClick(View v) {
        finish();
    }

    private void initSwitchListener() {
        // "BCArrH" keeps only scPurarrival live and hides the scOm row, and "BCWWArrH" does the
        // reverse. Any other type leaves both rows visible, but neither switch is registered.
        if (BusinessState.getInstance().getDocType().equals("BCArrH")) {
            scPurarrival.setOnCheckedChangeListener(this);
            linearOm.setVisibility(View.GONE);
        }
        if (BusinessState.getInstance().getDocType().equals("BCWWArrH")) {
            scOm.setOnCheckedChangeListener(this);
            linearPurarr.setVisibility(View.GONE);
        }
    }
    /**
     * 初始化
     */
    public void initFields() {
        // Runs before any listener is attached, so restoring the stored state here does not write
        // it back through onCheckedChanged.
        scPurarrival.setChecked(PrefUtil.getBoolean("isAssociatePurArrival"));
        scOm.setChecked(PrefUtil.getBoolean("isAssociateOm"));
    }
    @Override
    protected int getLayoutId() {
        return R.layout.activity_oreder_setting;
    }
}
