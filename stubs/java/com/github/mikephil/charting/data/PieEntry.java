// Stand-in for MPAndroidChart's PieEntry (com.github.mikephil.charting.data), which no registry serves.
package com.github.mikephil.charting.data;

public class PieEntry {
    public PieEntry(float value, String label) {
    }
}
