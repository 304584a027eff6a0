// Stand-in for SmartTable's OnColumnItemClickListener (com.bin.david.form.listener), which no registry serves.
package com.bin.david.form.listener;

import com.bin.david.form.data.column.Column;

public interface OnColumnItemClickListener<T> {
    /**
     * @param value    the cell's text
     * @param t        the cell's value
     * @param position the row
     */
    void onClick(Column<T> column, String value, T t, int position);
}
