// Stand-in for SmartTable's Column (com.bin.david.form.data.column), which no registry serves: a titled column that
// reads its values from the rows' field of the given name.
package com.bin.david.form.data.column;

import com.bin.david.form.data.format.draw.ImageResDrawFormat;
import com.bin.david.form.listener.OnColumnItemClickListener;

import java.lang.reflect.Field;

/**
 * Reads each cell by reflection from the row's field with the given name, searching superclasses,
 * and gives null when no such field exists or it cannot be read.
 */
public class Column<T> {
    private final String columnName;
    private final String fieldName;
    private ImageResDrawFormat<T> drawFormat;
    private OnColumnItemClickListener<T> onColumnItemClickListener;

    public Column(String columnName, String fieldName) {
        this.columnName = columnName;
        this.fieldName = fieldName;
    }

    public String getColumnName() {
        return columnName;
    }

    /**
     * Fixing is ignored here; in SmartTable a fixed column stays in place while the table scrolls
     * sideways.
     */
    public void setFixed(boolean fixed) {
    }

    public void setDrawFormat(ImageResDrawFormat<T> drawFormat) {
        this.drawFormat = drawFormat;
    }

    public ImageResDrawFormat<T> getDrawFormat() {
        return drawFormat;
    }

    public void setOnColumnItemClickListener(OnColumnItemClickListener<T> onColumnItemClickListener) {
        this.onColumnItemClickListener = onColumnItemClickListener;
    }

    public OnColumnItemClickListener<T> getOnColumnItemClickListener() {
        return onColumnItemClickListener;
    }

    /**
     * The value of this column's field in a row object, or null.
     */
    @SuppressWarnings("unchecked")
    public T getValue(Object row) {
        Field field = findField(row.getClass(), fieldName);
        if (field == null) {
            return null;
        }
        try {
            field.setAccessible(true);
            return (T) field.get(row);
        } catch (IllegalAccessException e) {
            return null;
        }
    }

    public String format(T value) {
        return value == null ? "" : value.toString();
    }

    private static Field findField(Class<?> cls, String name) {
        for (Class<?> c = cls; c != null && c != Object.class; c = c.getSuperclass()) {
            try {
                return c.getDeclaredField(name);
            } catch (NoSuchFieldException ignored) {
            }
        }
        return null;
    }
}
