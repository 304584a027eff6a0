// Stand-in for org.framework.Injector, the injector interface of the private framework that the project's own
// org.c.inject.ViewInjector implements (xUtils-style ViewInjector): only what org.c.inject uses.
package org.framework;

import android.app.Activity;

public interface Injector {
    /**
     * Sets the activity's annotated layout and injects its annotated views and events.
     */
    void injectActivity(Activity activity);
}
