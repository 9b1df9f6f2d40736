package com.elrorio.inet.mft.subsystems.gui.domain.logging;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JLabel;
import javax.swing.JList;

public class DomainListRenderer extends DefaultListCellRenderer {

    final DomainListPanel panel;

    public DomainListRenderer(DomainListPanel panel) {
        this.panel = panel;
    }

    @Override
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        JLabel comp = (JLabel) super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);

        comp.setIcon(null);
        DomainItem item = (DomainItem) value;
        comp.setText(item.getDisplayName());

        return comp;
    }
}
