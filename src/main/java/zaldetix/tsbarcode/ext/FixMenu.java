package zaldetix.tsbarcode.ext;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.xuexiang.xui.widget.dialog.materialdialog.MaterialDialog;

import org.c.inject.annotation.a_2;
import org.c.inject.annotation.b_2;
import org.c.inject.annotation.c_2;

import zaldetix.tsbarcode.R;
import zaldetix.tsbarcode.util.StatusBarUtil;

@a_2(a = R.layout.fixmenu)
public class FixMenu extends MyBaseAct {
    @c_2(a = R.id.rl)
    RelativeLayout rl;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Transparent status bar first, then padding on rl so the content starts below the bar
        // rather than under it.
        StatusBarUtil.setTransparent(this);
        StatusBarUtil.setPaddingSmart(this, rl);
    }

    @b_2(a = R.id.bt_back, c = View.OnClickListener.class)
    private void back(View view) {
        finish();
    }

    @b_2(a = R.id.card, c = View.OnClickListener.class)
    private void card(View view) {
        digMessage(this, getString(R.string.Please_register_and_use));
    }

    @b_2(a = R.id.stock, c = View.OnClickListener.class)
    private void stock(View view) {
        digMessage(this, getString(R.string.Please_register_and_use));
    }

    @b_2(a = R.id.find, c = View.OnClickListener.class)
    private void find(View view) {
        digMessage(this, getString(R.string.Please_register_and_use));
    }

    /**
     * Any exception from building or showing the dialog is printed and swallowed, so a tap on one
     * of these entries never ends the screen.
     */
    public void digMessage(Context context, String str) {
        try {
            new MaterialDialog.Builder(context)
                    .b(str)
                    .d(R.string.ok)
                    .e();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
