/*
 * Settings screen that edits the server address, server name, account id, printer and two
 * switches. It persists them to PrefUtil and pushes address and name into ApiClient and the User
 * singleton. saveSettings is the shared validate-and-save step run before leaving via OK, testing
 * the connection with ServerApi.getVersion, or fetching printers; loadSettings fills the fields
 * back from the same keys. Back press, toolbar navigation and a successful OK restart LoginAct in
 * a cleared task. The language row saves fields unchecked, opens LanguagesActivity and recreates
 * this screen on return.
 */
package zaldetix.tsbarcode.modules.login;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import okhttp3.HttpUrl;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;

import io.reactivex.Observer;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import zaldetix.tsbarcode.R;
import zaldetix.tsbarcode.base.abs.BaseAct;
import zaldetix.tsbarcode.base.cursor.ItemSelectListener;
import zaldetix.tsbarcode.business.bean.Ritem;
import zaldetix.tsbarcode.business.bean.User;
import zaldetix.tsbarcode.business.referbean.Print;
import zaldetix.tsbarcode.business.referbean.Printbean;
import zaldetix.tsbarcode.communication.api.ServerApi;
import zaldetix.tsbarcode.communication.callback.BaseObserver;
import zaldetix.tsbarcode.communication.client.ApiClient;
import zaldetix.tsbarcode.modules.common.referdialog.RItemAdapter;
import zaldetix.tsbarcode.modules.common.referpart.referlist.BottomSheetFragment;
import zaldetix.tsbarcode.util.LanguagesActivity;
import zaldetix.tsbarcode.util.PrefUtil;
import zaldetix.tsbarcode.util.device.DeviceInfo;
import zaldetix.tsbarcode.util.ui.DialogUtils;
import zaldetix.tsbarcode.util.ui.TextFieldUtils;
import zaldetix.tsbarcode.util.ui.ToastUtils;

public class SettingAct extends BaseAct implements View.OnClickListener {

    @BindView(R.id.toolbar) Toolbar toolbar;
    @BindView(R.id.ed_service_address) AppCompatEditText edServiceAddress;
    @BindView(R.id.ed_service_name) AppCompatEditText edServiceName;
    @BindView(R.id.ed_acc_id) AppCompatEditText edAccId;
    @BindView(R.id.sc_compat) SwitchCompat scCompat;
    @BindView(R.id.sc_settingUpdate) SwitchCompat scSettingUpdate;
    @BindView(R.id.btn_ok) Button btnOK;
    @BindView(R.id.btn_test) Button btnTest;
    @BindView(R.id.btn_find_print) Button print;
    @BindView(R.id.ed_printer) AppCompatEditText ed_printer;
    @BindView(R.id.ll_language) LinearLayout ll_language;
    @BindView(R.id.tv_language) TextView tv_language;

    /**
     * Mirrors the download-resources switch but is written to isDownloadRes only on save. A later
     * successful login wipes the cached tables when that preference is true.
     */
    boolean downloadRes = false;
    /**
     * Loading dialog for the connection test; it is replaced on each test and dismissed on error
     * or completion.
     */
    com.xuexiang.xui.widget.dialog.LoadingDialog progressDialog;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_setting;
    }

    @Override
    protected void initData(Bundle data) {
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(this);
        initFields();
    }

    private void initFields() {
        // Runs before the listeners and setChecked calls below, so the switch starts from the
        // stored isDownloadRes value rather than the field's default false.
        loadSettings();

        scCompat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                downloadRes = isChecked;
            }
        });
        scCompat.setChecked(downloadRes);

        scSettingUpdate.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The update switch writes its preference at once, unlike the download switch,
                // which waits for a save.
                PrefUtil.put("isUpdate", isChecked);
            }
        });
        // The listener is attached first, so this setChecked may write the same stored value back.
        scSettingUpdate.setChecked(PrefUtil.getBoolean("isUpdate"));

        // Defaults to "zh" when nothing is stored; a code other than zh or en leaves the label as
        // the layout sets it.
        String strLanguage=PrefUtil.get("Language","zh");
        switch (strLanguage){
            case "zh":
                tv_language.setText("简体中文");
                break;
            case "en":
                tv_language.setText("English");
                break;
        }

        ll_language.setVisibility(View.VISIBLE);
    }

    @Override
    public void onBackPressed() {
        goToLogin();
    }

    private void goToLogin() {
        Intent it = new Intent(activity, LoginAct.class);
        // NEW_TASK with CLEAR_TASK finishes every activity in the task, this one included, so
        // LoginAct starts as the only screen.
        it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(it);
    }

    /**
     * Registered only on the toolbar navigation icon, so any click here means going back to login.
     */
    @Override
    public void onClick(View v) {
        goToLogin();
    }

    @OnClick({R.id.btn_ok, R.id.btn_test, R.id.btn_find_print, R.id.ll_language})
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_ok:
                // Login is restarted only when validation passes; otherwise the toast and focus
                // from saveSettings keep the user here.
                if (saveSettings()) {
                    goToLogin();
                }
                break;
            case R.id.btn_test:
                // The network check comes first, so nothing is validated or saved while offline.
                if (!DeviceInfo.isNetworkAvailable()) {
                    showMessageDialog(activity, R.string.network_not_available);
                    return;
                }

                String sAddress = TextFieldUtils.getTrimmedText(edServiceAddress);
                String sName = TextFieldUtils.getTrimmedText(edServiceName);
                if (TextUtils.isEmpty(sAddress)) {
                    ToastUtils.showShortToast(R.string.server_address_cannot_be_empty);
                    edServiceAddress.requestFocus();
                    return;
                } else if (TextUtils.isEmpty(sName)) {
                    ToastUtils.showShortToast(R.string.server_address_cannot_be_empty);
                    edServiceName.requestFocus();
                    return;
                } else if (containsChinese(sAddress)) {
                    showMessageDialog(activity, R.string.server_address_cannot_contain_chinese_characters);
                    return;
                }

                String url = String.format("http://%s/%s/V1/",
                        sAddress,
                        sName);
                if (TextUtils.isEmpty(sAddress) || TextUtils.isEmpty(sName)) {
                    Log.d("TAG", "setUrl: 设置的URL不合法");
                    return;
                }
                // HttpUrl.parse returns null when the composed string is not a valid http URL, so
                // bad input stops here before ApiClient changes.
                if (HttpUrl.parse(url) == null) {
                    ToastUtils.showShortToast(getString(R.string.Server_address_is_incorrect));
                    return;
                }
                ApiClient.getInstance().setBaseUrl(sAddress, sName);
                // The test request goes out only if saveSettings succeeds, so a test also persists
                // the entered values.
                if (saveSettings()) {
                    ServerApi.getVersion(new Observer() {
                        @Override
                        public void onSubscribe(io.reactivex.disposables.Disposable d) {
                            // Any dialog left from an earlier test is dismissed before a new
                            // cancelable one replaces the field.
                            DialogUtils.dismissLoadingDialog(progressDialog);
                            progressDialog = DialogUtils.createLoadingDialog(activity, "");
                            progressDialog.setCancelable(true);
                            progressDialog.show();
                        }

                        @Override
                        public void onNext(Object o) {
                           showTestResult((com.google.gson.JsonObject)o);
                        }

                        public void showTestResult(final com.google.gson.JsonObject ret) {

                            // The version reply must be a JSON object with a string msg, whose
                            // text is appended to the testpass label.
                            String msg = ret.get("msg").getAsString();

                            showTextDialog(activity, getString(R.string.testpass) + msg);

                        }

                        @Override
                        public void onError(Throwable e) {
                            // onError and onComplete are exclusive in RxJava, so each of them
                            // closes the dialog itself.
                            DialogUtils.dismissLoadingDialog(progressDialog);
                            ToastUtils.showLongToast(e.getMessage());
                        }

                        @Override
                        public void onComplete() {
                            DialogUtils.dismissLoadingDialog(progressDialog);
                        }
                    });
                }
                break;
            case R.id.btn_find_print:
                if (saveSettings()) {
                    searchPrinters();
                }
                break;
            case R.id.ll_language:
                // These writes skip saveSettings' checks, so empty values are stored too. They let
                // recreate() refill the fields through loadSettings after the language changes;
                // User and ApiClient are not updated here.
                PrefUtil.put("serviceAddress",TextFieldUtils.getTrimmedText(edServiceAddress));
                PrefUtil.put("serviceName",TextFieldUtils.getTrimmedText(edServiceName));
                PrefUtil.put("accId",TextFieldUtils.getTrimmedText(edAccId));
                PrefUtil.put("isDownloadRes", downloadRes);
                PrefUtil.put("print", TextFieldUtils.getTrimmedText(ed_printer));

                // Request code 1 is matched in onActivityResult, which recreates the screen
                // whatever the result code is.
                this.startActivityForResult(new Intent(this, LanguagesActivity.class), 1);

                break;
        }
    }

    public static boolean containsChinese(String text) {
        if (TextUtils.isEmpty(text)) {
            return false;
        }
        String regex = "[\u4e00-\u9fa5|\\！|\\，|\\。|\\（|\\）|\\《|\\》|\\“|\\”|\\？|\\：|\\；|\\【|\\】]";//检查中文
        Pattern p = Pattern.compile(regex);
        Matcher matcher = p.matcher(text);
        return matcher.find();
    }

    /**
     * Address and name are required, with focus moved to the first empty one; account id and
     * printer may be empty. On success the values reach ApiClient, the User singleton that
     * LoginPresenter.login checks, and the preference keys that loadSettings and loadSavedConfig
     * read.
     */
    private boolean saveSettings() {
        String sAddress = TextFieldUtils.getTrimmedText(edServiceAddress);
        String sName = TextFieldUtils.getTrimmedText(edServiceName);
        String sACCid = TextFieldUtils.getTrimmedText(edAccId);
        String sPrint = TextFieldUtils.getTrimmedText(ed_printer);

        if (TextUtils.isEmpty(sAddress)) {
            ToastUtils.showShortToast(R.string.server_address_cannot_be_empty);
            edServiceAddress.requestFocus();
            return false;
        } else if (TextUtils.isEmpty(sName)) {
            ToastUtils.showShortToast(R.string.server_address_cannot_be_empty);
            edServiceName.requestFocus();
            return false;
        }

        // ApiClient is updated first, so a request started right after this call, such as the
        // version test or printer search, already uses the new base URL.
        ApiClient.getInstance().setBaseUrl(sAddress, sName);

        User user = User.getInstance();
        user.setErpservice(sAddress);
        user.setServername(sName);
        user.setAccid(sACCid);

        PrefUtil.put("serviceAddress", sAddress);
        PrefUtil.put("serviceName", sName);
        PrefUtil.put("accId", sACCid);
        // downloadRes is persisted only here, so toggling the switch has no effect until a save.
        PrefUtil.put("isDownloadRes", downloadRes);
        PrefUtil.put("print", sPrint);

        return true;
    }

    private void loadSettings() {
        downloadRes = PrefUtil.getBoolean("isDownloadRes");
        edServiceAddress.setText(PrefUtil.get("serviceAddress"));
        edServiceName.setText(PrefUtil.get("serviceName"));
        edAccId.setText(PrefUtil.get("accId"));
        ed_printer.setText(PrefUtil.get("print"));

    }

    private void searchPrinters() {
        ServerApi.getPrinterList(new BaseObserver<com.google.gson.JsonObject>(activity, getString(R.string.getting_printer_information)) {

            @Override
            public void onSuccess(com.google.gson.JsonObject ret) {
                String json = ret.toString();
                Gson gson = new Gson();
                final List<Printbean> printers = gson.fromJson(json, Print.class).PrinterList;
                // Zero printers shows a toast, exactly one is filled in directly, and two or more
                // open a searchable bottom sheet.
                if (printers.size() == 0) {
                    ToastUtils.showLongToast(R.string.no_customer_information_obtained);
                } else if (printers.size() == 1) {
                    ed_printer.setText(printers.get(0).PrinterName);
                } else {
                    List<Ritem> ritems = com.annimon.stream.Stream.of(printers).map($ -> toRitem($)).collect(com.annimon.stream.Collectors.toList());
                    // Each row remembers its index in printers, so a tapped row maps back
                    // correctly even when search has filtered the adapter list. For example, if
                    // only the third printer matches, adapter position 0 holds postion 2 and
                    // printers.get(2) is used.
                    for (int i = 0; i < printers.size(); i++) {
                        ritems.get(i).setPostion(i);
                    }
                    final RItemAdapter adapter = new RItemAdapter(ritems, R.layout.activity_refer_item_list_view);
                    final BottomSheetFragment sheet = new BottomSheetFragment(adapter, ritems);
                    sheet.setTitle(getString(R.string.printer))
                            .setCode(getString(R.string.confirm_default))
                            .setName(getString(R.string.printer_name))
                            .setSearchable(true, getString(R.string.search_printer));

                    adapter.setOnRvItemClickListener(new ItemSelectListener() {
                        @Override
                        public void onItemSelect(View itemView, int position) {
                            Ritem item = adapter.getDataList().get(position);
                            ed_printer.setText(printers.get(item.postion).PrinterName);
                            sheet.dismiss();
                        }
                    });
                    sheet.show(activity.getSupportFragmentManager(), "dialog");
                }


            }

            // colunm1 gets the default or not-default label from bdefault, and colunm2 gets the
            // printer name.
            private Ritem toRitem(Printbean $) {
                Ritem item = new Ritem();
                if ($.bdefault)
                    item.colunm1 = getString(R.string.isdefault);
                else
                    item.colunm1 = getString(R.string.isno);
                item.colunm2 = $.PrinterName;
                return item;
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the language picker uses request code 1. Recreating rebuilds the screen, and
        // initData refills the fields from the preferences saved before leaving.
        if (requestCode == 1) {
           recreate();
        }
    }
}
