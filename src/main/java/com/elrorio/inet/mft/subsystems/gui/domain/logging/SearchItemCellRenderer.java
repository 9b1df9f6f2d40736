package com.elrorio.inet.mft.subsystems.gui.domain.logging;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JLabel;
import javax.swing.JList;

public class SearchItemCellRenderer extends DefaultListCellRenderer {
   final CardSelectorPanel outer;

   public SearchItemCellRenderer(CardSelectorPanel outer) {
      this.outer = outer;
   }

   @Override
   public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
      JLabel label = (JLabel)super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
      label.setIcon(null);
      label.setText(((LogPage)value).getDisplayName());
      return label;
   }
}
