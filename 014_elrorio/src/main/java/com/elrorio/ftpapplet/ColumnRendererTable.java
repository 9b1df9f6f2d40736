package com.elrorio.ftpapplet;

import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

/**
 * Extended JTable which knows, which cell can be rendered with different rendereres.
 * It holds custom renderer for size and modification time columns and handles
 * <code>getScrollableTracksViewportWidth()</code> differently.
 **/
class ColumnRendererTable extends JTable {

    /** Parent panel. */
    final FileBrowserView panel;

    /** 
     * Create new instance of <code>ColumnRendererTable</code>.
     *
     * @param panel parent panel.
     * @param dm data model.
     */
    ColumnRendererTable(final FileBrowserView panel, final TableModel dm) {
        super(dm);
        this.panel = panel;
    }

    /**
     * Tracks the viewport width only while the viewport is wider than the
     * preferred table width, so the table keeps its size inside a small panel.
     *
     * @return false if auto resizing is off or the parent is no viewport,
     *         otherwise whether the viewport is wider than the table
     */
    @Override
    public boolean getScrollableTracksViewportWidth() {
        if (autoResizeMode != AUTO_RESIZE_OFF) {
            if (getParent() instanceof JViewport) {
                return ((JViewport) getParent()).getWidth()
                    > getPreferredSize().width;
            }
        }
        return false;
    }

    /**
     * Overriden to return correct renderer for dispalying file size and file
     * modification time.
     *
     * @param row the row of the cell to render, where 0 is the first row
     * @param column the column of the cell to render, where 0 is the first
     *               column
     * @return {@link FileBrowserView#sizeStringRenderer} if column is
     *         {@link FileBrowserView#sizeTitleKey} and
     *         {@link FileBrowserView#dateStringRenderer} if column is
     *         {@link FileBrowserView#timeTitleKey} ot the superclass result
     */
    @Override
    public TableCellRenderer getCellRenderer(int row, int column) {
        boolean columnFound;
        Object id = panel.tview.getColumnModel()
            .getColumn(column).getIdentifier();
        if (id == null) return super.getCellRenderer(row, column);
        columnFound = id.toString().equals(panel.sizeTitleKey);
        if (columnFound) return panel.sizeStringRenderer;
        columnFound = id.toString().equals(panel.timeTitleKey);
        if (columnFound) return panel.dateStringRenderer;
        return super.getCellRenderer(row, column);
    }
}
