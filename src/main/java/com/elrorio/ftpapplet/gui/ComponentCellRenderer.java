package com.elrorio.ftpapplet.gui;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class ComponentCellRenderer extends DefaultTableCellRenderer {
    @Override
    public Component getTableCellRendererComponent(JTable t, Object value, boolean sel, boolean foc, int row, int col) {
        if (value == null) return this;
        TransferProgress cell = (TransferProgress) value;
        return cell.getProgressPanel();
    }
}
