/*
 * Settings screen that shows two module switches as checkboxes and writes them back on
 * confirmation. initData reads each switch's stored state through ModuleConfigDao into its
 * checkbox. The OK button saves both checkbox states and closes the screen. Cancel and the
 * toolbar's navigation button close it without saving.
 */
package zaldetix.tsbarcode.modules.move.pick;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.OnClick;

import zaldetix.tsbarcode.R;
import zaldetix.tsbarcode.base.abs.BaseAct;
import zaldetix.tsbarcode.communication.db.config.ModuleConfigDao;

public class PickSettingAct extends BaseAct {
  @BindView(R.id.toolbar) Toolbar toolbar;
  @BindView(R.id.cb_Automatic) CheckBox cbAutomatic;
  @BindView(R.id.cb_pchw) CheckBox cbPchw;
  @BindView(R.id.btn_cancel) Button btnCancel;
  @BindView(R.id.btn_ok) Button btnOk;


  @Override
  protected void initData(Bundle savedInstanceState) {
    setSupportActionBar(toolbar);
    toolbar.setNavigationOnClickListener(
        view -> onBackClicked(view));

    // The checkbox starts from the stored switch state, so reopening the screen shows what was
    // last saved.
    boolean isModuleOpen = ModuleConfigDao.isModuleOpen("验货自动发货");
    cbAutomatic.setChecked(isModuleOpen);

      boolean isModuleOpen2 = ModuleConfigDao.isModuleOpen("验货校验商品批次货位");
      cbPchw.setChecked(isModuleOpen2);
  }

  private void onBackClicked(View view) {
    finish();
  }

  /**
   * Cancel only finishes, discarding checkbox changes, while OK persists both switches under the
   * same keys read in initData before finishing.
   */
  @OnClick({R.id.btn_cancel, R.id.btn_ok}) public void onViewClicked(View view) {
    switch (view.getId()) {
      case R.id.btn_cancel:
        finish();
        break;
      case R.id.btn_ok:
        ModuleConfigDao.saveModuleSwitch("验货自动发货",cbAutomatic.isChecked(),true);
        ModuleConfigDao.saveModuleSwitch("验货校验商品批次货位",cbPchw.isChecked(),true);
        finish();
        break;

    }
  }

  @Override
  protected int getLayoutId() {
    return R.layout.activity_picksetting;
  }

}
