/*
 * Lazily creates one process-wide holder for a selected index, where -1 means nothing is selected.
 * Because instance and selectedIndex are public, callers may read or write them directly.
 */
package zaldetix.tsbarcode.util;

public class SelectedIndexHolder {
    public static SelectedIndexHolder instance;
    public int selectedIndex = -1;

    private SelectedIndexHolder() { /* no op */ }

    public static SelectedIndexHolder getInstance() {
        if (null == instance) {
            instance = new SelectedIndexHolder();
        }
        return instance;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setSelectedIndex(int index) {
        this.selectedIndex = index;
    }
}
