package com.elrorio.ftpapplet;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class FileRowRenderer extends DefaultTableCellRenderer {

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row,
                                                   int column) {
        if (value == null) {
            return this;
        }

        TransferItem item = (TransferItem) value;
        IconPanel panel = (IconPanel) item.getComponent();

        String label = panel.getText();

        if ((label == null) || (label.isEmpty())) {
            int height = (int) panel.getPreferredSize().getHeight();

            if (table.getRowHeight(row) < height) {
                table.setRowHeight(row, height);
            }
        }

        return panel;
    }
}
