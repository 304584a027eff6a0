// Stand-in for MPAndroidChart's Legend (com.github.mikephil.charting.components), which no registry serves: takes
// the options set.
package com.github.mikephil.charting.components;

public class Legend {
    public enum LegendOrientation {
        HORIZONTAL
    }

    public enum LegendHorizontalAlignment {
        RIGHT
    }

    public void setOrientation(LegendOrientation orientation) {
    }

    public void setHorizontalAlignment(LegendHorizontalAlignment value) {
    }
}
