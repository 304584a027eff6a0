/*
 * One shared ActivityLifecycleCallbacks instance writes a debug log line with the activity's
 * simple class name when an activity is created, resumed or destroyed; the other four callbacks do
 * nothing.
 */
package zaldetix.tsbarcode.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

/**
 * Activity lifecycle callbacks registered by APP, which log each screen as it is created, comes to
 * the front and is destroyed.
 */
public class LifecycleTracker {

    private static final String TAG = "LifecycleTracker";

    /**
     * The instance holds no fields, so one object serves every activity; only the simple class
     * name is logged, so same-named activities in different packages give identical lines.
     */
    public static final Application.ActivityLifecycleCallbacks callbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            Log.d(TAG, "created: " + activity.getClass().getSimpleName());
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
            Log.d(TAG, "resumed: " + activity.getClass().getSimpleName());
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            Log.d(TAG, "destroyed: " + activity.getClass().getSimpleName());
        }
    };
}
