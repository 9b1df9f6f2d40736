package com.elrorio.inet.mft.subsystems.gui.domain.tradingpartners.as2;

import com.elrorio.inet.as2.protocol.EncryptionAlgorithm;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JLabel;
import javax.swing.JList;

class DialogPartnerListCellRenderer extends DefaultListCellRenderer {

    @Override
    public Component getListCellRendererComponent(JList list, Object obj, int index, boolean isSelected, boolean cellHasFocus) {
        JLabel listCellRendererComponent = (JLabel) super.getListCellRendererComponent(list, obj, index, isSelected, cellHasFocus);
        listCellRendererComponent.setIcon(null);
        listCellRendererComponent.setText(((EncryptionAlgorithm) obj).name);
        return listCellRendererComponent;
    }
}
