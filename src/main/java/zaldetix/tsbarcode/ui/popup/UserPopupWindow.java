/*
 * Shows a drop-down of saved users under e1 and copies the chosen user into e1, e2 and the
 * checkbox. setUsers must supply the list before show(), which builds the content view and a new
 * PopAdapter on each call and registers this window as both its select and delete listener.
 * Choosing a user fills the fields, hides the keyboard and closes the window. Deleting a user
 * removes it from the list and through UserEntityDao, then refreshes the rows.
 */
package zaldetix.tsbarcode.ui.popup;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.IBinder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import zaldetix.tsbarcode.R;
import zaldetix.tsbarcode.app.APP;
import zaldetix.tsbarcode.base.cursor.ItemSelectListener;
import zaldetix.tsbarcode.communication.db.config.UserEntityDao;
import zaldetix.tsbarcode.communication.db.sqlitetable.UserEntity;

public class UserPopupWindow extends PopupWindow implements ItemSelectListener, PopAdapter.OnItemDeleteListener {

    private EditText e1;
    private Context context;
    private EditText e2;
    private CheckBox checkBox;
    private List<UserEntity> users;
    private PopAdapter adapter;

    /**
     * Replaces the list that show() and both callbacks use. It does not touch an adapter that has
     * already been built.
     */
    public void setUsers(List<UserEntity> users) {
        this.users = users;
        this.update();
    }

    public UserPopupWindow(Context context, EditText e1, EditText e2, CheckBox checkBox) {
        super(context);
        this.context = context;
        this.e1 = e1;
        this.e2 = e2;
        this.checkBox = checkBox;
    }

    public void show() {
        // The view is inflated without a parent because the PopupWindow hosts it.
        View contentView = LayoutInflater.from(context).inflate(R.layout.popup_login_menu, null);
        RecyclerView rvUsers = contentView.findViewById(R.id.rvUsers);
        // A new adapter is built on every show() call, replacing any earlier one.
        adapter = new PopAdapter(users, R.layout.login_pop_item);
        adapter.setOnRvItemClickListener(this);
        adapter.setOnItemDeleteListener(this);
        rvUsers.setAdapter(adapter);
        rvUsers.setLayoutManager(new LinearLayoutManager(context));

        rvUsers.addItemDecoration(new DividerItemDecoration(context, DividerItemDecoration.VERTICAL));

        setContentView(contentView);
        // The width matches e1 so the list lines up under the field. e1 must already be laid out,
        // or getWidth() returns 0.
        setWidth(e1.getWidth());
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setOutsideTouchable(true);
        // An empty ColorDrawable background is set along with setOutsideTouchable so that touches
        // outside the window dismiss it.
        setBackgroundDrawable(new ColorDrawable());

        // With a null or empty list the window is set up but not shown, so an empty drop-down
        // never appears.
        if (users != null && !users.isEmpty()) {
            showAsDropDown(e1);
        }
    }

    @Override
    public void onItemSelect(View v, int postion) {
        // The position comes from the row tag and indexes users, so users must be the same list
        // the adapter was built from.
        UserEntity userEntity = users.get(postion);
        e1.setText(userEntity.getName());
        e1.setSelection(userEntity.getName().length());
        checkBox.setChecked(userEntity.isRemember());
        // The password field is cleared for users not marked as remembered.
        if (userEntity.isRemember()) {
            e2.setText(userEntity.getPwd());
        } else {
            e2.setText("");
        }
        // A null token means e1 is not attached to a window, and hideKeyboard skips the call.
        hideKeyboard(e1.getWindowToken());
        dismiss();
    }

    private void hideKeyboard(IBinder windowToken) {

        if (windowToken != null) {
            InputMethodManager manager = (InputMethodManager) APP.getInstance().getSystemService(Context.INPUT_METHOD_SERVICE);
            manager.hideSoftInputFromWindow(windowToken, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    public void onItemDelete(int position) {

        // The entity is read before removal so it can still be passed to the DAO after the list
        // has shrunk.
        UserEntity userEntity = users.get(position);

        users.remove(position);
        // Removing the last user closes the window, but the DAO delete and the refresh still run
        // afterwards.
        if (users.size() == 0) {
            dismiss();
        }

        UserEntityDao.deleteUser(userEntity);

        // A full refresh binds every row again, which also renews the positions stored in tags and
        // captured by the delete lambdas.
        adapter.notifyDataSetChanged();
    }
}
