/*
 * Main menu screen. Its groups come from MainMenuDao into mainMenus, which is the list the adapter
 * was built on, so the list is refilled in place and then notifyDataSetChanged is called. initData
 * sets up menu access, grid configs and settings and registers a PushPoller listener. onResume
 * reloads the groups and restarts the poller from the preferences, and onPause and onDestroy clear
 * its queue. Each push result is stored in pushItems and applied as badges to the groups at once,
 * and to a group's child menus when its dialog opens. A child menu or options item reaches its
 * screen through MenuNavigator by title.
 */
package zaldetix.tsbarcode.modules.menu;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

import zaldetix.tsbarcode.R;
import zaldetix.tsbarcode.base.abs.BaseAct;
import zaldetix.tsbarcode.base.cursor.ItemClickListener;
import zaldetix.tsbarcode.business.bean.ChildMenu;
import zaldetix.tsbarcode.business.bean.MainMenu;
import zaldetix.tsbarcode.business.bean.PushItem;
import zaldetix.tsbarcode.business.bean.User;
import zaldetix.tsbarcode.communication.api.ServerApi;
import zaldetix.tsbarcode.communication.db.config.ChildMenuDao;
import zaldetix.tsbarcode.communication.db.config.GridConfigDao;
import zaldetix.tsbarcode.communication.db.config.MainMenuDao;
import zaldetix.tsbarcode.communication.db.sqlbrite.DatabaseManager;
import zaldetix.tsbarcode.modules.login.LoginAct;
import zaldetix.tsbarcode.modules.login.LoginDataSourceImpl;
import zaldetix.tsbarcode.modules.common.SettingsLoader;
import zaldetix.tsbarcode.modules.print.BarcodePrintActivity;
import zaldetix.tsbarcode.modules.pushtask.PushPoller;
import zaldetix.tsbarcode.modules.setting.defaultconfig.defaultrefer.DefaultReferAct;
import zaldetix.tsbarcode.modules.setting.defaultconfig.defaultrefer.UpdatePwdAct;
import zaldetix.tsbarcode.util.PrefUtil;

/**
 * 主页面：主菜单网格（表 main_menu，pid -1），点开一组后在底部弹出它的子菜单（表 child_menu），
 * 子菜单的显示由条码流程权限决定。第 11 项注销，第 12 项配置下载。
 */
public class MainMenuAct extends BaseAct {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.tab)
    TabLayout tab;

    /**
     * Maps a menu title to its screen; both the child menu dialog and three options items use it.
     */
    private MenuNavigator navigator;
    private MainMenuAdapter adapter;
    /**
     * The adapter keeps this same list object, so it must be cleared and refilled, never
     * reassigned.
     */
    private List<MainMenu> mainMenus = new ArrayList<>();
    private PushPoller pushPoller;
    /** Last push counts, for the badges of the child menus shown later. */
    private ArrayList<PushItem> pushItems = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main_menu;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        toolbar.setTitle(User.getInstance().getUsername());
        setSupportActionBar(toolbar);
        tab.addTab(tab.newTab().setText(R.string.handy_page));

        navigator = new MenuNavigator(activity);
        // 子菜单的显示按下载的条码流程权限设置
        MenuSetup.updateMenuAccess();
        GridConfigDao.initGridConfigs(activity);
        SettingsLoader.loadDefaultPreferences();
        // Settings are fetched for the logged-in user's subid.
        SettingsLoader.fetchSettings(User.getInstance().getSubid());

        RecyclerView rv = findViewById(R.id.rv);
        rv.setLayoutManager(new GridLayoutManager(activity, 3));
        // The grid starts empty; onResume fills mainMenus after initData has run.
        adapter = new MainMenuAdapter(mainMenus, R.layout.item_main_menu, activity);
        adapter.setOnRvClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                onMainMenuClick(mainMenus.get(position));
            }

            @Override
            public void onItemLongClick(View view, int position) {
            }

            @Override
            public void onItemChildClick(View view, int position) {
            }
        });
        rv.setAdapter(adapter);

        pushPoller = new PushPoller(activity);
        pushPoller.setResultListener(this::showPushCounts);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The groups are reloaded on every resume and the last push counts are applied again.
        loadMainMenus();
        // 定时推送（推送设置：pref_push 开关，pref_pushtime 间隔秒数）
        pushPoller.running = PrefUtil.getBoolean("pref_push");
        if (pushPoller.running) {
            // The interval is read only when pushing is on. A stored value that is not a whole
            // number makes Integer.valueOf throw NumberFormatException.
            pushPoller.setIntervalSeconds(Integer.valueOf(PrefUtil.getString("pref_pushtime")));
        }
        pushPoller.start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // onResume calls start again, so this pairs with each resume.
        pushPoller.clearQueue();
    }

    private void loadMainMenus() {
        mainMenus.clear();
        mainMenus.addAll(MainMenuDao.loadMenus(1, -1));
        // Badges come from the most recent poll result, which may still be empty.
        MainMenu.changeMenuBadgeNum(pushItems, mainMenus);
        adapter.notifyDataSetChanged();
    }

    private void showPushCounts(ArrayList<PushItem> items) {
        // Stored so that child menus opened later get these counts.
        pushItems = items;
        // Task badges are reset before the new counts are applied, in that order.
        MainMenu.reinitTaskMenuBadgeNum(mainMenus);
        MainMenu.changeMenuBadgeNum(items, mainMenus);
        adapter.notifyDataSetChanged();
    }

    private void onMainMenuClick(MainMenu menu) {
        // Ids 11 and 12 are actions handled here; every other id opens that group's child menus.
        switch (menu.id) {
            case 11: // 注销
                logout();
                break;
            case 12: // 配置下载
                downloadConfiguration();
                break;
            default:
                showChildMenus(menu);
                break;
        }
    }

    private void showChildMenus(MainMenu menu) {
        List<ChildMenu> childMenus = ChildMenuDao.getChildMenusByPid(menu.id);
        // Badges are applied to a freshly loaded child list each time the dialog opens.
        ChildMenu.changeMenuBadgeNum(pushItems, childMenus);
        final BottomMenuDialog dialog = new BottomMenuDialog(activity).setChildMenus(childMenus).initViews();
        dialog.setOnMenuItemPressListener(new BottomMenuDialog.OnMenuItemPressListener() {
            @Override
            public void onPress(View view, int position) {
                // The title is taken before dismissing; the navigator then picks the screen from
                // it.
                String title = dialog.getChildMenus().get(position).title;
                dialog.dismissDialog();
                navigator.openMenuItem(title);
            }
        });
        dialog.show();
    }

    /**
     * 重新下载表单、条码流程和收发类别对照；表单下载完成后重新进入主页面
     */
    private void downloadConfiguration() {
        // Downloaded resources are cleared first so that the downloads below refill them.
        new LoginDataSourceImpl(null).clearDownloadedResources();
        GridConfigDao.initGridConfigs(activity);
        ServerApi.syncRdRelations();
        ServerApi.downloadBarcodeFlows(activity);
        ServerApi.downloadForms(User.getInstance(), activity);
    }

    private void logout() {
        // The poller's queue is cleared before logging out of the server.
        pushPoller.clearQueue();
        ServerApi.logout();
        // The next login downloads the barcode flows (the user's rights) only into an empty table.
        DatabaseManager.clearTable("barcodeflow");
        // NEW_TASK together with CLEAR_TASK removes every activity in the task, this one included,
        // so Back from the login screen cannot return to the menu.
        Intent intent = new Intent(activity, LoginAct.class)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Three items go through the navigator by title, the same way child menus do. The other
        // three start their activities directly.
        switch (item.getItemId()) {
            case R.id.menu_barcode_scheme:
                navigator.openMenuItem(getString(R.string.title_barcode_scheme));
                return true;
            case R.id.menu_push_setting:
                navigator.openMenuItem(getString(R.string.title_push_setting));
                return true;
            case R.id.menu_mobile_printing:
                navigator.openMenuItem(getString(R.string.MobilePrinting));
                return true;
            case R.id.menu_barcode_print:
                startActivity(new Intent(activity, BarcodePrintActivity.class));
                return true;
            case R.id.menu_default_refer:
                startActivity(new Intent(activity, DefaultReferAct.class));
                return true;
            case R.id.menu_update_pwd:
                startActivity(new Intent(activity, UpdatePwdAct.class));
                return true;
        }
        // Items not handled above, such as the home button, go to the default handling.
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        // Clears the queue again in case the activity is destroyed without passing through logout.
        pushPoller.clearQueue();
        super.onDestroy();
    }
}
