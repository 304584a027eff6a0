/*
 * Shows a menu screen whose back button closes the activity and whose card, stock and find buttons
 * each open the same register-and-use message dialog instead of opening another screen. The layout
 * and the click handlers are bound through the annotations on the class and its methods.
 */
package zaldetix.tsbarcode.ext;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.xuexiang.xui.widget.dialog.materialdialog.MaterialDialog;

import org.c.inject.annotation.ContentView;
import org.c.inject.annotation.OnEvent;
import org.c.inject.annotation.ViewInject;

import zaldetix.tsbarcode.R;
import zaldetix.tsbarcode.util.StatusBarUtil;

@ContentView(layout = R.layout.fixmenu)
public class FixMenu extends MyBaseAct {
    @ViewInject(viewId = R.id.rl)
    RelativeLayout rl;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The status bar is made transparent first, then rl gets padding so its content is not
        // drawn under the bar; rl is read only after the superclass onCreate has run.
        StatusBarUtil.setTransparent(this);
        StatusBarUtil.setPaddingSmart(this, rl);
    }

    @OnEvent(ids = R.id.bt_back, listenerType = View.OnClickListener.class)
    private void back(View view) {
        finish();
    }

    @OnEvent(ids = R.id.card, listenerType = View.OnClickListener.class)
    private void card(View view) {
        digMessage(this, getString(R.string.Please_register_and_use));
    }

    @OnEvent(ids = R.id.stock, listenerType = View.OnClickListener.class)
    private void stock(View view) {
        digMessage(this, getString(R.string.Please_register_and_use));
    }

    @OnEvent(ids = R.id.find, listenerType = View.OnClickListener.class)
    private void find(View view) {
        digMessage(this, getString(R.string.Please_register_and_use));
    }

    /**
     * Builds and shows a one-button dialog with str as its content. Any exception from building or
     * showing it is printed and swallowed, so a click never ends the activity.
     */
    public void digMessage(Context context, String str) {
        try {
            new MaterialDialog.Builder(context)
                    .content(str)
                    .positiveText(R.string.ok)
                    .show();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
