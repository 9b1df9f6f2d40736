package com.elrorio.inet.mft.subsystems.gui.menu.settings.uiconfiguration;

import com.elrorio.util.gui.ThemeInfo;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JLabel;
import javax.swing.JList;

public class ThemeCellRenderer extends DefaultListCellRenderer {

    final UiConfigurationView view;

    public ThemeCellRenderer(UiConfigurationView view) {
        this.view = view;
    }

    @Override
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean selected, boolean hasFocus) {
        JLabel label = (JLabel) super.getListCellRendererComponent(list, value, index, selected, hasFocus);
        label.setIcon(null);
        setText(((ThemeInfo)value).name);
        return label;
    }
}
