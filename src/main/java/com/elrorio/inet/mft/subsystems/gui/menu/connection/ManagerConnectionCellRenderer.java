package com.elrorio.inet.mft.subsystems.gui.menu.connection;

import com.elrorio.inet.mft.subsystems.management.ManagerConnection;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JLabel;
import javax.swing.JList;

class ManagerConnectionCellRenderer extends DefaultListCellRenderer {

    @Override
    @SuppressWarnings({"unchecked", "rawtypes"})
    public Component getListCellRendererComponent(
            JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {

        Component component = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);

        ((JLabel) component).setText(((ManagerConnection) value).getName());

        return component;
    }
}
