package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

import org.bouncycastle.openpgp.PGPSecretKeyRing;

public class SecretKeyRingRenderer extends DefaultListCellRenderer {

    @Override
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        Component component = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        setText(formatKeyRing((PGPSecretKeyRing) value));
        setIcon(null);
        return component;
    }

    private String formatKeyRing(PGPSecretKeyRing keyRing) {
        return keyRing.getPublicKey().getUserIDs().next().toString();
    }

}
