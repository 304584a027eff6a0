/*
 * Shows the quality-check menu groups in a three-column grid built from MainMenuDao. Tapping a
 * group loads that group's child menus by its id and shows them in a BottomMenuDialog. Pressing a
 * child closes the dialog and opens a screen chosen by comparing the child's title with localized
 * string resources. Titles that match none of the four strings open nothing.
 */
package zaldetix.tsbarcode.modules.menu;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import zaldetix.tsbarcode.R;
import zaldetix.tsbarcode.base.abs.BaseAct;
import zaldetix.tsbarcode.base.cursor.ItemClickListener;
import zaldetix.tsbarcode.business.bean.ChildMenu;
import zaldetix.tsbarcode.business.bean.MainMenu;
import zaldetix.tsbarcode.communication.db.config.ChildMenuDao;
import zaldetix.tsbarcode.communication.db.config.MainMenuDao;
import zaldetix.tsbarcode.modules.qualitytesting.fastInspect.IncomingInspection.IncomingInspectionActivity;
import zaldetix.tsbarcode.modules.qualitytesting.fastInspect.productInspection.ProductInspectionActivity;
import zaldetix.tsbarcode.modules.qualitytesting.rejects.IncomingRejects.IncomingRejectsHeadActivity;
import zaldetix.tsbarcode.modules.qualitytesting.rejects.ProductsRejects.ProductsRejectsHeadActivity;
import zaldetix.tsbarcode.util.ui.ActivityTransitions;

/**
 * 质检管理菜单：表 main_menu 中 pid -2 的各组（快速检验、综合检验、不良品处理），点开一组后在底部弹出它的检验项。
 * MenuNavigator opens it only for a login whose module string holds "质量检验".
 */
public class CheckMainMenu extends BaseAct {

    /**
     * Holds the same list object given to the adapter, so an adapter position indexes straight
     * into it.
     */
    private List<MainMenu> menus;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main_menu;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.check_manage);

        menus = MainMenuDao.loadMenus(1, -2);
        RecyclerView rv = findViewById(R.id.rv);
        rv.setLayoutManager(new GridLayoutManager(activity, 3));
        MainMenuAdapter adapter = new MainMenuAdapter(menus, R.layout.item_main_menu, activity);
        adapter.setOnRvClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The position comes from the adapter that was built on menus, so it picks the
                // tapped group.
                showChildMenus(menus.get(position));
            }

            @Override
            public void onItemLongClick(View view, int position) {
            }

            @Override
            public void onItemChildClick(View view, int position) {
            }
        });
        rv.setAdapter(adapter);
    }

    private void showChildMenus(MainMenu menu) {
        List<ChildMenu> childMenus = ChildMenuDao.getChildMenusByPid(menu.id);
        // setChildMenus runs before initViews in the chain, so the dialog's views are built from
        // this group's children.
        final BottomMenuDialog dialog = new BottomMenuDialog(activity).setChildMenus(childMenus).initViews();
        dialog.setOnMenuItemPressListener(new BottomMenuDialog.OnMenuItemPressListener() {
            @Override
            public void onPress(View view, int position) {
                // The title is read from the dialog's own list before dismissing it.
                String title = dialog.getChildMenus().get(position).title;
                dialog.dismissDialog();
                openCheckItem(title);
            }
        });
        dialog.show();
    }

    /**
     * 来料检验、成品检验、来料不良品处理、产品不良品处理各有其页面；其余检验项没有页面。
     */
    private void openCheckItem(String title) {
        Class target = null;
        // Titles are matched against strings for the current language. A stored title in any other
        // language matches none of them, and target stays null.
        if (title.equals(getString(R.string.come_check))) {
            target = IncomingInspectionActivity.class;
        } else if (title.equals(getString(R.string.pro_check))) {
            target = ProductInspectionActivity.class;
        } else if (title.equals(getString(R.string.comefail_check))) {
            target = IncomingRejectsHeadActivity.class;
        } else if (title.equals(getString(R.string.profail_check))) {
            target = ProductsRejectsHeadActivity.class;
        }
        if (target != null) {
            ActivityTransitions.startActivityWithAnimation(activity, target);
        }
    }
}
