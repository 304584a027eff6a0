package zaldetix.tsbarcode.testutil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.google.gson.JsonObject;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import butterknife.internal.DebouncingOnClickListener;
import erpstub.ErpData;
import erpstub.ErpStubServer;
import erpstub.Rows;
import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import zaldetix.tsbarcode.R;
import zaldetix.tsbarcode.business.bean.User;
import zaldetix.tsbarcode.business.config.BusinessState;
import zaldetix.tsbarcode.communication.client.ApiClient;
import zaldetix.tsbarcode.communication.db.sqlbrite.DatabaseManager;
import zaldetix.tsbarcode.modules.login.LoginAct;
import zaldetix.tsbarcode.modules.menu.MainMenuAct;
import zaldetix.tsbarcode.util.PrefUtil;

/**
 * For Robolectric tests that drive the app against the ERP stand-in ({@code @Rule public ErpAppRule erp = new
 * ErpAppRule();}). Before each test it
 * <ul>
 * <li>runs RxJava's io/computation/new-thread schedulers on the calling thread (trampoline), so a request has been
 * sent when the click that started it returns; RxAndroid's main thread stays as it is, so the answer is handled on
 * the main looper after that, as on a device, when the test runs the looper ({@link #idle}, Screens' taps and
 * scans);</li>
 * <li>records what reaches RxJavaPlugins' error handler (on a device, the end of the app) and fails the test with
 * it afterwards;</li>
 * <li>gives the app a fresh database (DatabaseManager keeps one static, opened for the first test's
 * Application);</li>
 * <li>starts erpstub on a free loopback port with a fresh copy of stubs/erp-seed.json and points the app's
 * settings at it, as SettingAct saves them (preferences, User, ApiClient — ApiClient.getInstance() keeps its
 * first instance once that has an interface, so its base URL is set again for each test's port).</li>
 * </ul>
 * After the test it stops the server and resets the plugins. Robolectric records started activities
 * instead of starting them: {@link #next} builds the one an activity started last. {@link #executed} and
 * {@link #stock} read what the stand-in holds.
 */
public class ErpAppRule extends ExternalResource {
    public static final String SERVICE_NAME = "U8Barcode";
    public static final String ACCOUNT = "001";

    private ErpStubServer server;
    private final List<Throwable> errors = new CopyOnWriteArrayList<>();

    @Override
    protected void before() throws Exception {
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        RxJavaPlugins.setComputationSchedulerHandler(s -> Schedulers.trampoline());
        RxJavaPlugins.setNewThreadSchedulerHandler(s -> Schedulers.trampoline());
        RxJavaPlugins.setErrorHandler(errors::add);

        Constructor<DatabaseManager> newDatabase = DatabaseManager.class.getDeclaredConstructor();
        newDatabase.setAccessible(true);
        newDatabase.newInstance();
        // A fresh session state too, as a new process has: the BusinessState singleton keeps the last test's bill and flags.
        Constructor<BusinessState> newState = BusinessState.class.getDeclaredConstructor();
        newState.setAccessible(true);
        Field state = Class.forName(BusinessState.class.getName() + "$SingletonHolder").getDeclaredField("instance");
        state.setAccessible(true);
        state.set(null, newState.newInstance());
        // ButterKnife's click debounce is a static flag that a posted runnable sets back; a test that ended right
        // after a click leaves it off, and the next test's first click would do nothing.
        Field debounce = DebouncingOnClickListener.class.getDeclaredField("enabled");
        debounce.setAccessible(true);
        debounce.setBoolean(null, true);

        server = ErpStubServer.start(0);
        saveSettings(server.address(), SERVICE_NAME, ACCOUNT);
    }

    @Override
    protected void after() {
        if (server != null) {
            server.stop();
        }
        RxJavaPlugins.reset();
        RxAndroidPlugins.reset();
        if (!errors.isEmpty()) {
            AssertionError crash = new AssertionError("the app would have ended: " + errors.get(0), errors.get(0));
            errors.stream().skip(1).forEach(crash::addSuppressed);
            throw crash;
        }
    }

    public ErpStubServer server() {
        return server;
    }

    /** Server address, service name and account, where SettingAct keeps them. */
    public static void saveSettings(String address, String serviceName, String accId) {
        PrefUtil.put("serviceAddress", address);
        PrefUtil.put("serviceName", serviceName);
        PrefUtil.put("accId", accId);
        User user = User.getInstance();
        user.setErpservice(address);
        user.setServername(serviceName);
        user.setAccid(accId);
        ApiClient.getInstance().setBaseUrl(address, serviceName);
    }

    /** Starts the launcher and logs in with the user and password; returns the login screen. */
    public LoginAct login(String user, String password) {
        LoginAct login = Robolectric.buildActivity(LoginAct.class).setup().get();
        ((EditText) login.findViewById(R.id.ed_user)).setText(user);
        ((EditText) login.findViewById(R.id.ed_pwd)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
        idle();
        return login;
    }

    /** Logs in and opens the main menu the login went on to. */
    public MainMenuAct loginToMainMenu(String user, String password) {
        return next(login(user, password), MainMenuAct.class);
    }

    /** Builds (create, start, resume) the activity that from started last; it must be of class cls. */
    public static <T extends Activity> T next(Activity from, Class<T> cls) {
        return start(from, cls).get();
    }

    /** As {@link #next}, giving the activity's controller (to pause, stop or destroy it later). */
    public static <T extends Activity> ActivityController<T> start(Activity from, Class<T> cls) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(from.getClass().getSimpleName() + " started nothing", intent);
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        ActivityController<T> next = Robolectric.buildActivity(cls, intent).setup();
        idle();
        return next;
    }

    /** The executed quantity (iexecqty) of the stand-in's source bill line. */
    public double executed(String kind, String autoid) {
        ErpData d = server.data();
        synchronized (d) {
            return Rows.d(d.billLine(kind, autoid), "iexecqty");
        }
    }

    /** The item's stock at the place: a position query of the stand-in, or its stock without position for pos "". */
    public double stock(String wh, String pos, String inv) {
        ErpData d = server.data();
        if (pos.isEmpty()) {
            synchronized (d) {
                return d.stockQty(wh, "", inv, null);
            }
        }
        JsonObject q = new JsonObject();
        q.addProperty("cwhcode", wh);
        q.addProperty("position", pos);
        q.addProperty("cinvcode", inv);
        try {
            return server.call("Common/GetPositionInv/Get", q).datasObject()
                    .getAsJsonArray("Table1").get(0).getAsJsonObject().get("totalqty").getAsDouble();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Runs what is queued on the main looper (layout passes, posted work). */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
