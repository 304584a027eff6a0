// Stand-in for MPAndroidChart's PieDataSet (com.github.mikephil.charting.data), which no registry serves: takes the
// entries and colors.
package com.github.mikephil.charting.data;

import java.util.List;

public class PieDataSet {
    public PieDataSet(List<PieEntry> entries, String label) {
    }

    public void setColors(List<Integer> colors) {
    }
}
