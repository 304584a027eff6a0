package zaldetix.tsbarcode.app;

import android.app.Application;
import android.content.Context;

import androidx.multidex.MultiDex;

import com.logging.core.ConsoleLogAdapter;
import com.logging.core.LogFormat;
import com.logging.core.LogManager;
import com.orm.SugarContext;
import com.support.common.AppUtils;
import com.xuexiang.xui.XUI;

import zaldetix.tsbarcode.business.config.CrashHandler;
import zaldetix.tsbarcode.util.LifecycleTracker;
import zaldetix.tsbarcode.util.ui.ToastUtils;

public class APP extends Application {
    /**
     * Assigned in onCreate, so getAppContext returns null before the application is created.
     */
    private static Context appContext;
    @Override
    public void onCreate() {
        super.onCreate();

        registerActivityLifecycleCallbacks(LifecycleTracker.callbacks);

        appContext = getApplicationContext();

        // 日志输出配置
        LogFormat logFormat = LogFormat.newBuilder()
                .showThreadInfo(false)
                .methodCount(0)
                .methodOffset(3)
                .tag("u8").build();
        // Logging is configured before the libraries below are initialized.
        LogManager.addAdapter(new ConsoleLogAdapter(logFormat));
        AppUtils.init(this);

        CrashHandler.getInstance().init(this);

        XUI.init(this);

        ToastUtils.setApplication(this);
        SugarContext.init(this);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs before onCreate, so classes from secondary dex files can be loaded by everything
        // onCreate initializes.
        MultiDex.install(this);
    }

    public static Context getAppContext() {
        return appContext;
    }

    @Override
    public void onTerminate() {
        // Android does not call onTerminate on production devices, so this terminate cannot be
        // relied on for cleanup.
        super.onTerminate();
        SugarContext.terminate();
    }

    public static boolean isDebuggable() {
        // Always false, whatever the build type.
        return false;
    }
}
