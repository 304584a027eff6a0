// Stand-in for SmartTable's TableConfig (com.bin.david.form.core), which no registry serves: the options the app
// sets.
package com.bin.david.form.core;

import com.bin.david.form.data.CellInfo;
import com.bin.david.form.data.format.bg.BaseCellBackgroundFormat;

public class TableConfig {
    public static final int INVALID_COLOR = 0;

    private BaseCellBackgroundFormat<CellInfo> contentCellBackgroundFormat;
    private boolean showTableTitle = true;
    private boolean fixedTitle;

    public TableConfig setContentCellBackgroundFormat(BaseCellBackgroundFormat<CellInfo> format) {
        this.contentCellBackgroundFormat = format;
        return this;
    }

    public BaseCellBackgroundFormat<CellInfo> getContentCellBackgroundFormat() {
        return contentCellBackgroundFormat;
    }

    public TableConfig setShowTableTitle(boolean showTableTitle) {
        this.showTableTitle = showTableTitle;
        return this;
    }

    public boolean isShowTableTitle() {
        return showTableTitle;
    }

    /**
     * The stand-in draws no sequence row or column; the option is ignored.
     */
    public TableConfig setShowXSequence(boolean showXSequence) {
        return this;
    }

    public TableConfig setShowYSequence(boolean showYSequence) {
        return this;
    }

    /**
     * A fixed title keeps the column titles at the top while the rows scroll.
     */
    public TableConfig setFixedTitle(boolean fixedTitle) {
        this.fixedTitle = fixedTitle;
        return this;
    }

    public boolean isFixedTitle() {
        return fixedTitle;
    }

    public TableConfig setFixedXSequence(boolean fixedXSequence) {
        return this;
    }
}
