/*
 * Sets up a test screen with start and stop buttons from its layout; a click on start shows a
 * short toast.
 */
package zaldetix.tsbarcode.modules.test;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import butterknife.BindView;
import butterknife.OnClick;

import zaldetix.tsbarcode.R;
import zaldetix.tsbarcode.base.abs.BaseAct;
import zaldetix.tsbarcode.util.ui.ToastUtils;

public class TestAct extends BaseAct {
    @BindView(R.id.start)
    Button start;
    @BindView(R.id.stop)
    Button stop;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_test;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @OnClick({R.id.start, R.id.stop})
    public void onViewClicked(View view) {
        // Click dispatch goes by view id, and only the start id has a case here.
        switch (view.getId()) {
            case R.id.start:
                ToastUtils.showShortToast("this is a toast");
                break;
        }
    }
}
