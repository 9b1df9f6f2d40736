package com.elrorio.inet.mft.management.client.gui;

import java.awt.Component;
import java.util.Locale;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

public class LocaleCellRenderer extends DefaultListCellRenderer {

    @Override
    public Component getListCellRendererComponent(JList list,
                                                  Object value,
                                                  int index, boolean
                                                          isSelected,
                                                  boolean cellHasFocus) {
        Component returnValue = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        if (value instanceof Locale) {
            Locale fValue = (Locale) value;
            setIcon(null);
            setText(fValue.getDisplayLanguage());
        }
        return returnValue;
    }

}
