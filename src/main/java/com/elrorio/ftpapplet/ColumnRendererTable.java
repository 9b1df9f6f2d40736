package com.elrorio.ftpapplet;

import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

class ColumnRendererTable extends JTable {
    final FileTablePanel panel;

    ColumnRendererTable(FileTablePanel panel, TableModel model) {
        super(model);
        this.panel = panel;
    }

    @Override
    public boolean getScrollableTracksViewportWidth() {
        if (autoResizeMode != AUTO_RESIZE_OFF) {
            if (getParent() instanceof JViewport) {
                JViewport parent = (JViewport) getParent();
                return (parent.getWidth() > getPreferredSize().width);
            }
        }
        return false;
    }

    @Override
    public TableCellRenderer getCellRenderer(int row, int column) {
        Object columnID = panel.fileTable.getColumnModel().getColumn(column).getIdentifier();
        if (columnID != null) {
            if (columnID.toString().equals(panel.thirdColumnTitle)) {
                return panel.columnHelper;
            }
            if (columnID.toString().equals(panel.fourthColumnTitle)) {
                return panel.listHelper;
            }
            if (columnID.toString().equals(panel.secondColumnTitle)) {
                return panel.menuHelper;
            }
        }
        return super.getCellRenderer(row, column);
    }
}
