package zaldetix.tsbarcode;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import zaldetix.tsbarcode.modules.login.LoginAct;
import zaldetix.tsbarcode.testutil.ErpAppRule;

/**
 * Starts the app in its host, Robolectric: the manifest's launcher activity, with the settings pointed at a running
 * stand-in ERP server (-Derp.address, default 127.0.0.1:8090), and, given -Derp.user and -Derp.password, logs in
 * and follows the screens the login starts. Not part of the test suite: run it with -Dtest=LauncherRun.
 */
@RunWith(RobolectricTestRunner.class)
public class LauncherRun {

    @Test
    public void run() {
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        ErpAppRule.saveSettings(System.getProperty("erp.address", "127.0.0.1:8090"),
                ErpAppRule.SERVICE_NAME, ErpAppRule.ACCOUNT);

        Activity screen = Robolectric.buildActivity(LoginAct.class).setup().get();
        System.out.println("started " + screen.getClass().getName());
        String user = System.getProperty("erp.user");
        if (user == null) {
            return;
        }
        ((EditText) screen.findViewById(R.id.ed_user)).setText(user);
        ((EditText) screen.findViewById(R.id.ed_pwd)).setText(System.getProperty("erp.password", ""));
        screen.findViewById(R.id.btn_login).performClick();
        ErpAppRule.idle();
        Intent next;
        for (int step = 0; step < 5 && (next = shadowOf(screen).getNextStartedActivity()) != null; step++) {
            screen = Robolectric.buildActivity(classOf(next), next).setup().get();
            ErpAppRule.idle();
            System.out.println("now on " + screen.getClass().getName() + ": " + screen.getTitle());
        }
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> classOf(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
