/*
 * Holds an on/off flag and a numeric ratio, which start disabled and 0.0. The setters store values
 * without any range check.
 */
package zaldetix.tsbarcode.modules.common.keyboard;

public class ScanOptions {
    private boolean enabled = false;
    private double ratio = 0.0;

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public double getRatio() {
        return ratio;
    }

    public void setRatio(double ratio) {
        this.ratio = ratio;
    }
}
