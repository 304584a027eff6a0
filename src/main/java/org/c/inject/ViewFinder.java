/*
 * Finds views by id against an Activity, optionally looking first for a parent view so the search
 * stays inside it; the injector uses it to locate field and listener targets.
 */
package org.c.inject;

import android.app.Activity;
import android.view.View;

final class ViewFinder {
    private View view;
    private Activity activity;

    public ViewFinder(Activity activity) {
        this.activity = activity;
    }

    public View findView(int id) {
        if (view != null) {
            return view.findViewById(id);
        }
        if (activity != null) {
            return activity.findViewById(id);
        }
        return null;
    }

    public View findView(ViewLocation location) {
        return findView(location.viewId, location.index);
    }

    /**
     * A positive index is the id of a parent view, found activity-wide first. If index is 0 or
     * that parent is missing, id is searched across the whole activity instead.
     */
    public View findView(int id, int index) {
        View view = null;
        if (index > 0) {
            view = findView(index);
        }
        return view != null ? view.findViewById(id) : findView(id);
    }
}
