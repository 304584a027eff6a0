package zaldetix.tsbarcode.base.abs;

import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import zaldetix.tsbarcode.base.cursor.DialogCallback;
import zaldetix.tsbarcode.base.cursor.InputConfirmListener;
import zaldetix.tsbarcode.base.cursor.ItemActionListener;
import zaldetix.tsbarcode.base.cursor.ItemSelectListener;
import zaldetix.tsbarcode.base.cursor.JsonResultCallback;
import zaldetix.tsbarcode.business.bean.ActObiter;
import zaldetix.tsbarcode.business.parse.ReferParser;
import zaldetix.tsbarcode.business.referbean.Position;
import zaldetix.tsbarcode.communication.db.sqlitetable.FormConfig;
import zaldetix.tsbarcode.communication.callback.BaseObserver;
import zaldetix.tsbarcode.communication.api.ServerApi;
import zaldetix.tsbarcode.modules.common.BillDocument;
import zaldetix.tsbarcode.modules.common.FormFiller;
import zaldetix.tsbarcode.util.WeakHandler;
import zaldetix.tsbarcode.util.json.JsonUtils;
import zaldetix.tsbarcode.util.ui.ToastUtils;

public abstract class BaseBodyAct extends BaseAct implements View.OnFocusChangeListener, JsonResultCallback, InputConfirmListener, ItemActionListener, ItemSelectListener, DialogCallback {
    private static final int REFRESH_FOCUS = 1;
    protected List<Map<String, Object>> bodyRows;
    protected ArrayList<String> fieldNames;
    protected List<EditText> editTexts;
    protected List<FormConfig> formConfigs;
    protected ActObiter actObiter;
    protected FormFiller positionInfo;

    public static class RefreshHandler extends WeakHandler<BaseBodyAct> {
        public RefreshHandler(BaseBodyAct messActivity) {
            super(messActivity);
        }

        @Override
        public void handleMessage(BaseBodyAct activity, Message msg) {
            // Only REFRESH_FOCUS is handled; other message codes are ignored.
            switch (msg.what) {
                case REFRESH_FOCUS:
                    activity.focusBarcodeInput();
                    break;
            }
        }
    }

    /**
     * 判断当前货位仓库与表头仓库是否一致，
     * <p>
     * 再继续处理
     */
    private void checkPosition(final BillDocument document) {
        // Without an actObiter or a current position code there is nothing to compare, so the box
        // scan runs directly.
        if (this.actObiter == null) {
            handleBoxScan(document);
        } else if (this.positionInfo.currentPosition == null || TextUtils.isEmpty(this.positionInfo.currentPosition.posiCode)) {
            handleBoxScan(document);
        } else {
            JsonObject json = new JsonObject();
            json.addProperty("poscode", this.positionInfo.currentPosition.posiCode);
            ServerApi.postScrap(json, new BaseObserver<JsonObject>(this.activity, "正在获取货位信息") {
                @Override
                public void onSuccess(JsonObject result) {
                    final List<?> positions = new ReferParser.ReferListParser(ReferParser.ParseType.POSITIONINFO).parseByType(result);
                    if (positions.size() > 0) {
                        // Warehouse codes are compared ignoring case; on a mismatch the scan is
                        // dropped after the toast.
                        if (getHeadField("cwhcode").equalsIgnoreCase(((Position) positions.get(0)).cWhCode)) {
                            BaseBodyAct.this.handleBoxScan(document);
                        } else {
                            ToastUtils.showLongToast("当前货位仓库与表头仓库不一致");
                        }
                    } else {
                        // An empty position result also lets the scan continue; only a position
                        // known to belong to another warehouse stops it.
                        BaseBodyAct.this.handleBoxScan(document);
                    }
                }

                @Override
                public void onError(Throwable throwable) {
                    super.onError(throwable);
                    // A failed position lookup does not block the scan; the box is handled as if
                    // no warehouse check applied.
                    handleBoxScan(document);
                }
            });
        }
    }

    /**
     * 上传去重后的存货编码,
     * <p>
     * 成功后再检测货位和仓库信息
     */
    private void submitInventoryCodes(final BillDocument document) {
        if (LoginActivity.loginConfig.isCheckInventory()) {
            JsonArray barcodeArray = new JsonArray();
            JsonArray array = document.getBarcodeList();
            for (int index = 0; index < array.size(); index++) {
                String invCode = JsonUtils.getString(array.get(index).getAsJsonObject(), "cinvcode");
                boolean isNotInCodeList = true;
                int k = 0;
                // The linear search keeps first-seen order while dropping repeats, so barcodes A,
                // B, A upload ["A","B"].
                while (k < barcodeArray.size()) {
                    if (invCode.equals(barcodeArray.get(k).getAsString())) {
                        isNotInCodeList = false;
                        break;
                    } else {
                        k++;
                    }
                }
                if (isNotInCodeList) {
                    barcodeArray.add(invCode);
                }
            }
            JsonObject json = new JsonObject();
            json.add("cinvcodes", barcodeArray);
            ServerApi.postAllocation(json, new BaseObserver<JsonObject>(this.activity) {
                @Override
                public void onSuccess(JsonObject result) throws IOException {
                    final String code = JsonUtils.getString(result, "code");
                    final String msg = JsonUtils.getString(result, "msg");
                    // Only code "0" moves on to the position check; any other code shows the
                    // server message and the scan ends here.
                    if (code.equals("0")) {
                        checkPosition(document);
                    } else {
                        ToastUtils.showLongToast(msg);
                    }
                }

                @Override
                public void onError(Throwable e) {
                    // Unlike a failed position lookup, a failed upload stops the scan.
                    super.onError(e);
                    ToastUtils.showLongToast(e.getMessage());
                }
            });
        } else {
            // With inventory checking off, the upload is skipped and only the position check runs.
            checkPosition(document);
        }
    }
}
