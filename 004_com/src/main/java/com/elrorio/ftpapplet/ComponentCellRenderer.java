package com.elrorio.ftpapplet;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class ComponentCellRenderer extends DefaultTableCellRenderer {

    public ComponentCellRenderer() {

    }

    @Override
   public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        if (value == null) {
            return this;
        }
          return ((ProgressInfo) value).getProgressComponent();
    }


}
