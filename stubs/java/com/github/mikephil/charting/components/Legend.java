// Stand-in for MPAndroidChart's Legend (com.github.mikephil.charting.components), which no registry serves: keeps
// the options set.
package com.github.mikephil.charting.components;

public class Legend {
    public enum LegendOrientation {
        HORIZONTAL, VERTICAL
    }

    public enum LegendHorizontalAlignment {
        LEFT, CENTER, RIGHT
    }

    private LegendOrientation orientation = LegendOrientation.HORIZONTAL;
    private LegendHorizontalAlignment horizontalAlignment = LegendHorizontalAlignment.LEFT;

    public void setOrientation(LegendOrientation orientation) {
        this.orientation = orientation;
    }

    public void setHorizontalAlignment(LegendHorizontalAlignment value) {
        this.horizontalAlignment = value;
    }
}
