package com.elrorio.inet.mft.subsystems.gui.menu.settings.uiconfiguration;

import java.awt.Component;
import java.util.Locale;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JLabel;
import javax.swing.JList;

public class LocaleCellRenderer extends DefaultListCellRenderer {

    final UiConfigurationView view;

    public LocaleCellRenderer(UiConfigurationView view) {
        this.view = view;
    }

    @Override
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean selected, boolean hasFocus) {
        JLabel label = (JLabel) super.getListCellRendererComponent(list, value, index, selected, hasFocus);
        label.setIcon(null);
        label.setText(((Locale)value).getDisplayLanguage());
        return label;
    }
}
