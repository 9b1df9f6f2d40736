package com.elrorio.ftpapplet;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Implements a Table cell renderer capable of rendering a transfer item.
 *
 */
public class ComponentCellRenderer extends DefaultTableCellRenderer
{

   @Override
   public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
   {
      if(value == null) return this;

      TransferItem item = (TransferItem)value;

      StatusIconPanel input = (StatusIconPanel)item.getComponent();

      String text = input.getLabelText();

      if(text == null || text.isEmpty())
      {
         int height = (int)input.getPreferredSize().getHeight();

         if(table.getRowHeight(row) < height)
            table.setRowHeight(row, height);
      }

      return input;
   }
}
