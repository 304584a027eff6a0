// Stand-in for MPAndroidChart's PieData (com.github.mikephil.charting.data), which no registry serves: takes the
// data set and the value options.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.formatter.PercentFormatter;

public class PieData {
    public PieData(PieDataSet dataSet) {
    }

    public void setDrawValues(boolean enabled) {
    }

    public void setValueTextSize(float size) {
    }

    public void setValueFormatter(PercentFormatter formatter) {
    }
}
