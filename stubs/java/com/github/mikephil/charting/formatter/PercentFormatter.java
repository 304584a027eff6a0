// Stand-in for MPAndroidChart's PercentFormatter (com.github.mikephil.charting.formatter), which no registry serves.
package com.github.mikephil.charting.formatter;

public class PercentFormatter {
}
