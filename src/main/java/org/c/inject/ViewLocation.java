/*
 * Value key for one view lookup: a view id plus a parent-view id, where 0 means activity-wide.
 * equals and hashCode both use the two fields, so they stay consistent.
 */
package org.c.inject;

/**
 * View的位置
 */
final class ViewLocation {
    public int viewId;
    public int index;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ViewLocation that = (ViewLocation) o;

        if (viewId != that.viewId) return false;
        if (index != that.index) return false;

        return true;
    }

    @Override
    public int hashCode() {
        int result = viewId;
        result = 31 * result + index;
        return result;
    }
}
