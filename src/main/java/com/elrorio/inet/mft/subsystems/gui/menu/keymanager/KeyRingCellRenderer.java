package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

import org.bouncycastle.openpgp.PGPSecretKeyRing;

public class KeyRingCellRenderer extends DefaultListCellRenderer {
    @Override
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        Component component = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        setText(getUserId((PGPSecretKeyRing) value));
        setIcon(null);
        return component;
    }

    private String getUserId(PGPSecretKeyRing value) {
        return value.getPublicKey().getUserIDs().next().toString();
    }
}
