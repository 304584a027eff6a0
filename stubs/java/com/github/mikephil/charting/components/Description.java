// Stand-in for MPAndroidChart's Description (com.github.mikephil.charting.components), which no registry serves.
package com.github.mikephil.charting.components;

public class Description {
    public void setEnabled(boolean enabled) {
    }
}
