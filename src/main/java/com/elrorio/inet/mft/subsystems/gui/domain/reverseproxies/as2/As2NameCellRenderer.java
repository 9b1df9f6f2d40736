package com.elrorio.inet.mft.subsystems.gui.domain.reverseproxies.as2;

import com.elrorio.inet.as2.protocol.EncryptionAlgorithm;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JLabel;
import javax.swing.JList;

class As2NameCellRenderer extends DefaultListCellRenderer {

    @Override
    public Component getListCellRendererComponent(JList list, Object obj,
            int index, boolean isSelected, boolean cellHasFocus) {
        JLabel label = (JLabel) super.getListCellRendererComponent(list, obj,
                index, isSelected, cellHasFocus);
        label.setIcon(null);
        label.setText(((EncryptionAlgorithm) obj).name);
        return label;
    }

    private As2NameCellRenderer() {
    }
}
