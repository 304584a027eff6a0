/*
 * Checks under Robolectric that the application created from the manifest is an APP and that its
 * startup stored that same instance as the context APP.getAppContext returns.
 */
package zaldetix.tsbarcode.app;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class APPTest {

    @Test
    public void manifestApplicationIsCreated() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue("application class was " + app.getClass(), app instanceof APP);
        // onCreate ran: it stores the application context
        assertSame(app, APP.getAppContext());
    }
}
