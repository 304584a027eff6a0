// Stand-in for SmartTable's CellInfo (com.bin.david.form.data), which no registry serves: the cell handed to a
// background format.
package com.bin.david.form.data;

public class CellInfo {
    /**
     * The row of the cell in the table data.
     */
    public int row;

    public CellInfo(int row) {
        this.row = row;
    }
}
