// Stand-in for SmartTable's BaseCellBackgroundFormat (com.bin.david.form.data.format.bg), which no registry serves.
package com.bin.david.form.data.format.bg;

import com.bin.david.form.core.TableConfig;

public abstract class BaseCellBackgroundFormat<T> {
    /**
     * @return the cell's background color, or {@link TableConfig#INVALID_COLOR} for none
     */
    public abstract int getBackGroundColor(T t);

    /**
     * @return the cell's text color, or {@link TableConfig#INVALID_COLOR} for the table's own
     */
    public int getTextColor(T t) {
        return TableConfig.INVALID_COLOR;
    }
}
