/*
 * Lets the user choose, for the current document type, one of two mutually exclusive receipt
 * options and stores both as module settings. initData reads each setting through
 * ModuleConfigDao.isModuleOpen and ticks the matching check box before any listener is attached,
 * so loading saved values triggers none of the checks. The change listeners reject a ticked box in
 * red-letter mode (sessionStore.ccodeMode) and clear the other box. OK compares the boxes with the
 * loaded values. If either changed while sessionStore.cartRowsA or cartRowsC holds rows, the user
 * must confirm, and both lists are cleared before saveModuleConfig writes the settings and closes
 * the screen.
 */
package zaldetix.tsbarcode.modules.in.outsource.head;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.OnClick;

import com.xuexiang.xui.widget.dialog.materialdialog.DialogAction;
import com.xuexiang.xui.widget.dialog.materialdialog.MaterialDialog;

import zaldetix.tsbarcode.R;
import zaldetix.tsbarcode.base.abs.BaseAct;
import zaldetix.tsbarcode.communication.db.config.BarcodeFlowDao;
import zaldetix.tsbarcode.communication.db.config.ModuleConfigDao;
import zaldetix.tsbarcode.communication.db.sqlitetable.ModuleConfig;
import zaldetix.tsbarcode.util.ui.ToastUtils;

public class OMHeadConfigActActivity extends BaseAct {


  @BindView(R.id.cbLinkedOutSourcingArr)
  CheckBox cbLinkedOutSourcingArr;
  @BindView(R.id.cb_pur_arr)
  CheckBox cbPurArr;
  @BindView(R.id.btn_cancel)
  Button btnCancel;
  @BindView(R.id.btn_ok)
  Button btnOk;
  @BindView(R.id.toolbar)
  Toolbar toolbar;
  /**
   * The values read at start-up, kept so OK can tell whether the user changed either box.
   */
  private boolean linkedOutsourcingOrder;
  private boolean blindOutsourcingReceipt;

  @Override
  protected void initData(Bundle savedInstanceState) {

    setSupportActionBar(toolbar);
    toolbar.setNavigationOnClickListener(this::onNavigationClick);
    // cbPurArr mirrors the first key and cbLinkedOutSourcingArr the second; saveModuleConfig
    // writes them back under the same keys in the same pairing, so the two places must be changed
    // together.
    linkedOutsourcingOrder = ModuleConfigDao.isModuleOpen("关联委外订单");
    cbPurArr.setChecked(linkedOutsourcingOrder);
    blindOutsourcingReceipt = ModuleConfigDao.isModuleOpen("盲目委外收货");
    cbLinkedOutSourcingArr.setChecked(blindOutsourcingReceipt);

    // The two options exclude each other; red-letter documents allow neither
    cbPurArr.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
         if (isChecked) {
           if (sessionStore.ccodeMode) {
             showTextDialog(OMHeadConfigActActivity.this, "红字单据不支持关联");
             // Unticking re-enters this listener with isChecked false, which does nothing, so
             // rejecting a tick cannot loop.
             cbPurArr.setChecked(false);
             return;
           } else {
             // Ticking outside red-letter mode also needs a barcode flow for the current user;
             // without one the box is unticked again and a toast is shown.
             if (!BarcodeFlowDao.hasFlowByUser("KC010510", "KC0105100101")) {
               cbPurArr.setChecked(false);
               ToastUtils.showShortToast(getString(R.string.Inspection_not_opened));
               return;
             }
             // Clearing the other box fires its listener with false, which is a no-op, so the
             // mutual exclusion does not cascade back here.
             cbLinkedOutSourcingArr.setChecked(false);
           }
         }
      }
    });


    cbLinkedOutSourcingArr.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
          if (sessionStore.ccodeMode) {
            showTextDialog(OMHeadConfigActActivity.this, "红字单据不支持关联");
            cbLinkedOutSourcingArr.setChecked(false);
            return;
          }
          // Same exclusion in the other direction, but this option skips the barcode-flow check.
          cbPurArr.setChecked(false);
        }
      }
    });
  }

  private void onNavigationClick(View view) {
    finish();
  }

  @OnClick({R.id.btn_cancel, R.id.btn_ok,R.id.cb_pur_arr,R.id.cbLinkedOutSourcingArr})
  public void onViewClicked(View view) {
    switch (view.getId()) {
      // Clicks on both check boxes also arrive here and need no handling, because their logic sits
      // in the change listeners.
      case R.id.cb_pur_arr:
        break;
      case R.id.btn_cancel:
        finish();
        break;
      case R.id.btn_ok:
        // When neither box changed, the same values are saved again and the screen closes without
        // asking anything.
        if (linkedOutsourcingOrder == cbPurArr.isChecked()
            && blindOutsourcingReceipt == cbLinkedOutSourcingArr.isChecked()) {
          saveModuleConfig();
        } else {
          // Changing the mode discards rows already scanned or loaded
          if (sessionStore.cartRowsA.size() > 0
              || sessionStore.cartRowsC.size() > 0) {
            showNoticeDialog(OMHeadConfigActActivity.this, true,
                getString(R.string.There_is_already_data_in_the_table_body_task_or_details),
                getString(R.string.yes), getString(R.string.no),
                new MaterialDialog.SingleButtonCallback() {
                  @Override
                  public void onClick(@NonNull MaterialDialog materialDialog,
                      @NonNull DialogAction dialogAction) {
                    // Yes clears both cart lists before saving, so no rows collected under the old
                    // mode survive; No only closes the dialog and leaves this screen open.
                    sessionStore.cartRowsC.clear();
                    sessionStore.cartRowsA.clear();
                    saveModuleConfig();
                    materialDialog.dismiss();
                  }
                }, new MaterialDialog.SingleButtonCallback() {
                  @Override
                  public void onClick(@NonNull MaterialDialog materialDialog,
                      @NonNull DialogAction dialogAction) {
                    materialDialog.dismiss();
                  }
                });
          } else {
            saveModuleConfig();
          }
        }
        break;
    }
  }


  /**
   * Writes one ModuleConfig per option with sessionStore.getDocType() as the module name and the
   * box state as open, then finishes the activity.
   */
  public void saveModuleConfig() {
    ModuleConfig moduleConfig = new ModuleConfig();
    moduleConfig.setModuleName(sessionStore.getDocType());
    moduleConfig.setCategoryDescription("关联委外订单");
    moduleConfig.setOpen(cbPurArr.isChecked());
    ModuleConfigDao.saveConfig(moduleConfig);

    ModuleConfig moduleConfig1 = new ModuleConfig();
    moduleConfig1.setModuleName(sessionStore.getDocType());
    moduleConfig1.setCategoryDescription("盲目委外收货");
    moduleConfig1.setOpen(cbLinkedOutSourcingArr.isChecked());
    ModuleConfigDao.saveConfig(moduleConfig1);
    finish();
  }

  @Override
  protected int getLayoutId() {
    return R.layout.activity_omhead_config_act;
  }

}
