package com.elrorio.inet.mft.subsystems.gui.menu.settings.web;

import java.awt.Component;
import java.util.Locale;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JLabel;
import javax.swing.JList;

public class LocaleCellRenderer extends DefaultListCellRenderer {

    final LocaleSelectionDialog dialog;
    
    public LocaleCellRenderer(LocaleSelectionDialog dialog) {
        super();
        this.dialog = dialog;
    }

    @Override
    public Component getListCellRendererComponent(JList list,
                                                  Object value,
                                                  int index,
                                                  boolean isSelected,
                                                  boolean cellHasFocus) {
        JLabel label;
        label = (JLabel) super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        label.setIcon(null);
        label.setText(((Locale)value).getDisplayLanguage());
        return label;

    }

}
