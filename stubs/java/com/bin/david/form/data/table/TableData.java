// Stand-in for SmartTable's TableData (com.bin.david.form.data.table), which no registry serves: the rows and
// columns a SmartTable shows.
package com.bin.david.form.data.table;

import com.bin.david.form.data.column.Column;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A null row list becomes an empty list, and varargs columns are copied into a new list.
 */
public class TableData<T> {
    private final String tableName;
    private final List<T> t;
    private final List<Column> columns;

    public TableData(String tableName, List<T> t, List<Column> columns) {
        this.tableName = tableName;
        this.t = t == null ? new ArrayList<T>() : t;
        this.columns = columns;
    }

    public TableData(String tableName, List<T> t, Column... columns) {
        this(tableName, t, new ArrayList<Column>(Arrays.asList(columns)));
    }

    public String getTableName() {
        return tableName;
    }

    public List<T> getT() {
        return t;
    }

    public List<Column> getColumns() {
        return columns;
    }
}
