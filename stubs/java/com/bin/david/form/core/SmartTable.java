// Stand-in for SmartTable's SmartTable view (com.bin.david.form.core), which no registry serves: lays out its
// TableData as a grid (column titles, then one line per row), draws the cell texts, image formats and background
// format, scrolls by dragging, and reports a tap on a cell to that column's click listener.
package com.bin.david.form.core;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.bin.david.form.data.CellInfo;
import com.bin.david.form.data.column.Column;
import com.bin.david.form.data.format.bg.BaseCellBackgroundFormat;
import com.bin.david.form.data.format.draw.ImageResDrawFormat;
import com.bin.david.form.data.table.TableData;

import java.util.List;

/**
 * Sizes each column to its widest title, cell text or image width plus padding, and sizes the view
 * to the summed widths and the title, header and row lines. Rows are drawn before the header so
 * that a fixed header covers them. A drag scrolls within the content bounds, and a tap is shifted
 * by the scroll offset to find one row and column. Unlike SmartTable, this stub draws no sequence
 * cells and no merged cells.
 */
public class SmartTable<T> extends View {
    private final TableConfig config = new TableConfig();
    private TableData<T> tableData;
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint();
    private final Paint linePaint = new Paint();
    private final int cellPadding;
    private final int rowHeight;
    private int[] columnWidths = new int[0];
    private final GestureDetector gestures;

    public SmartTable(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        textPaint.setTextSize(14 * context.getResources().getDisplayMetrics().scaledDensity);
        textPaint.setColor(Color.DKGRAY);
        linePaint.setColor(Color.LTGRAY);
        cellPadding = (int) (10 * density);
        rowHeight = (int) (textPaint.getTextSize() * 2.2f);
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                scrollTo(clamp(getScrollX() + (int) dx, contentWidth() - getWidth()),
                        clamp(getScrollY() + (int) dy, contentHeight() - getHeight()));
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return clickCell(e.getX() + getScrollX(), e.getY() + getScrollY());
            }
        });
    }

    public TableConfig getConfig() {
        return config;
    }

    /**
     * Zoom is ignored here and the table only scrolls by dragging, while SmartTable's setZoom
     * turns pinch zooming on or off.
     */
    public void setZoom(boolean zoom) {
    }

    public TableData<T> getTableData() {
        return tableData;
    }

    public void setTableData(TableData<T> tableData) {
        this.tableData = tableData;
        scrollTo(0, 0);
        requestLayout();
        invalidate();
    }

    private List<Column> columns() {
        return tableData == null || tableData.getColumns() == null ? java.util.Collections.<Column>emptyList()
                : tableData.getColumns();
    }

    private List<T> rows() {
        return tableData == null ? java.util.Collections.<T>emptyList() : tableData.getT();
    }

    private boolean showsTitle() {
        return config.isShowTableTitle() && tableData != null && tableData.getTableName() != null
                && tableData.getTableName().length() > 0;
    }

    private int headerHeight() {
        return (showsTitle() ? rowHeight : 0) + rowHeight;
    }

    private int contentWidth() {
        int w = 0;
        for (int cw : columnWidths) {
            w += cw;
        }
        return w;
    }

    private int contentHeight() {
        return headerHeight() + rows().size() * rowHeight;
    }

    private static int clamp(int v, int max) {
        return Math.max(0, Math.min(v, Math.max(0, max)));
    }

    @SuppressWarnings("unchecked")
    private void measureColumns() {
        List<Column> columns = columns();
        columnWidths = new int[columns.size()];
        for (int c = 0; c < columns.size(); c++) {
            Column<Object> column = columns.get(c);
            float w = textPaint.measureText(column.getColumnName() == null ? "" : column.getColumnName());
            ImageResDrawFormat<Object> format = column.getDrawFormat();
            for (T row : rows()) {
                w = Math.max(w, format != null ? format.getImageWidth()
                        : textPaint.measureText(column.format(column.getValue(row))));
            }
            columnWidths[c] = (int) Math.ceil(w) + 2 * cellPadding;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measureColumns();
        setMeasuredDimension(resolveSize(contentWidth(), widthMeasureSpec),
                resolveSize(contentHeight(), heightMeasureSpec));
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (columnWidths.length != columns().size()) {
            measureColumns();
        }
        List<Column> columns = columns();
        List<T> rows = rows();
        int width = Math.max(contentWidth(), getWidth());
        BaseCellBackgroundFormat<CellInfo> bg = config.getContentCellBackgroundFormat();
        Rect rect = new Rect();
        int top = headerHeight();
        for (int r = 0; r < rows.size(); r++) {
            int left = 0;
            CellInfo cellInfo = new CellInfo(r);
            int background = bg == null ? TableConfig.INVALID_COLOR : bg.getBackGroundColor(cellInfo);
            int textColor = bg == null ? TableConfig.INVALID_COLOR : bg.getTextColor(cellInfo);
            for (int c = 0; c < columns.size(); c++) {
                Column<Object> column = columns.get(c);
                rect.set(left, top, left + columnWidths[c], top + rowHeight);
                if (background != TableConfig.INVALID_COLOR) {
                    fillPaint.setColor(background);
                    canvas.drawRect(rect, fillPaint);
                }
                Object value = column.getValue(rows.get(r));
                String text = column.format(value);
                ImageResDrawFormat<Object> format = column.getDrawFormat();
                if (format != null) {
                    format.draw(canvas, rect, value, text, r);
                } else {
                    int saved = textPaint.getColor();
                    if (textColor != TableConfig.INVALID_COLOR) {
                        textPaint.setColor(textColor);
                    }
                    drawText(canvas, text, rect);
                    textPaint.setColor(saved);
                }
                canvas.drawLine(rect.right, rect.top, rect.right, rect.bottom, linePaint);
                left += columnWidths[c];
            }
            canvas.drawLine(0, top + rowHeight, width, top + rowHeight, linePaint);
            top += rowHeight;
        }
        // titles last, so that a fixed title stays over the rows scrolled beneath it
        int headerTop = config.isFixedTitle() ? getScrollY() : 0;
        fillPaint.setColor(Color.rgb(0xF2, 0xF2, 0xF2));
        canvas.drawRect(0, headerTop, width, headerTop + headerHeight(), fillPaint);
        if (showsTitle()) {
            rect.set(0, headerTop, width, headerTop + rowHeight);
            drawText(canvas, tableData.getTableName(), rect);
            headerTop += rowHeight;
        }
        int left = 0;
        for (int c = 0; c < columns.size(); c++) {
            rect.set(left, headerTop, left + columnWidths[c], headerTop + rowHeight);
            drawText(canvas, columns.get(c).getColumnName(), rect);
            canvas.drawLine(rect.right, rect.top, rect.right, rect.bottom, linePaint);
            left += columnWidths[c];
        }
        canvas.drawLine(0, headerTop + rowHeight, width, headerTop + rowHeight, linePaint);
    }

    private void drawText(Canvas canvas, String text, Rect rect) {
        if (text == null) {
            return;
        }
        float x = rect.centerX() - textPaint.measureText(text) / 2;
        float y = rect.centerY() - (textPaint.descent() + textPaint.ascent()) / 2;
        canvas.drawText(text, x, y, textPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestures.onTouchEvent(event) || super.onTouchEvent(event);
    }

    /**
     * Reports a tap at content coordinates (x, y) on a cell to its column's click listener.
     */
    @SuppressWarnings("unchecked")
    private boolean clickCell(float x, float y) {
        int row = (int) Math.floor((y - headerHeight()) / rowHeight);
        if (y < headerHeight() || row < 0 || row >= rows().size()) {
            return false;
        }
        int left = 0;
        List<Column> columns = columns();
        for (int c = 0; c < columns.size(); c++) {
            if (x >= left && x < left + columnWidths[c]) {
                Column<Object> column = columns.get(c);
                if (column.getOnColumnItemClickListener() == null) {
                    return false;
                }
                Object value = column.getValue(rows().get(row));
                column.getOnColumnItemClickListener().onClick(column, column.format(value), value, row);
                return true;
            }
            left += columnWidths[c];
        }
        return false;
    }
}
