/*
 * Gives a PreferenceActivity the AppCompat action bar, menus and widget inflation by routing
 * content, menu, action bar, title and lifecycle calls through one lazily created
 * AppCompatDelegate. Each lifecycle override runs the platform step first and then the matching
 * delegate step, while content and menu calls go only to the delegate. ViewPump wraps the base
 * context before anything else. onCreate then applies the settings theme and installs the
 * delegate's view factory before the platform onCreate runs, and subclasses inherit this order.
 */
package zaldetix.tsbarcode.modules.setting.defaultconfig;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatDelegate;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import zaldetix.tsbarcode.R;

public abstract class AppCompatPreferenceActivity extends PreferenceActivity {

    /**
     * One instance serves the whole activity, because every forwarded call relies on the same
     * delegate state.
     */
    private AppCompatDelegate delegate;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping at this earliest hook makes every later inflation in this activity pass through
        // ViewPump's interceptors.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme goes first so that the delegate and the views inflated afterwards resolve
        // their attributes from SettingTheme. installViewFactory must come before super.onCreate,
        // since the factory only affects views inflated after it is set.
        applySettingTheme();
        getAppCompatDelegate().installViewFactory();
        getAppCompatDelegate().onCreate(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    private void applySettingTheme()
    {
        setTheme(R.style.SettingTheme);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        getAppCompatDelegate().onPostCreate(savedInstanceState);
    }

    public ActionBar getSupportActionBar2() {
        // Returns the AppCompat action bar held by the delegate, not the platform one that
        // getActionBar would give.
        return getAppCompatDelegate().getSupportActionBar();
    }

    @NonNull
    @Override
    public MenuInflater getMenuInflater() {
        return getAppCompatDelegate().getMenuInflater();
    }


    @Override
    public void setContentView(@LayoutRes int layoutResID) {
        // Content goes into the delegate's own decor, which places the AppCompat action bar above
        // the preference list; the platform setContentView is not called.
        getAppCompatDelegate().setContentView(layoutResID);
    }

    @Override
    public void setContentView(View view) {
        getAppCompatDelegate().setContentView(view);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        getAppCompatDelegate().setContentView(view, params);
    }

    @Override
    public void addContentView(View view, ViewGroup.LayoutParams params) {
        getAppCompatDelegate().addContentView(view, params);
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        getAppCompatDelegate().onPostResume();
    }

    @Override
    protected void onTitleChanged(CharSequence title, int color) {
        super.onTitleChanged(title, color);
        // Forwarding keeps the AppCompat action bar title in step with the activity title.
        getAppCompatDelegate().setTitle(title);
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        getAppCompatDelegate().onConfigurationChanged(newConfig);
    }

    @Override
    protected void onStop() {
        super.onStop();
        getAppCompatDelegate().onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        getAppCompatDelegate().onDestroy();
    }

    @Override
    public void invalidateOptionsMenu() {
        // Only the delegate rebuilds the menu here, because super is not called.
        getAppCompatDelegate().invalidateOptionsMenu();
    }

    // Created lazily on first use
    private AppCompatDelegate getAppCompatDelegate() {
        // The first call comes from onCreate, so the delegate exists before any other forwarded
        // method runs. The null callback means no action-mode callbacks are delivered to this
        // activity.
        if (delegate == null) {
            delegate = AppCompatDelegate.create(this, null);
        }
        return delegate;
    }
}
