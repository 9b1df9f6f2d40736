package com.elrorio.inet.mft.subsystems.gui.menu.newdomain;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class ProtocolSelectionListener implements ItemListener {
    final ProtocolSelectionPanel panel;

    ProtocolSelectionListener(ProtocolSelectionPanel panel) {
        this.panel = panel;
    }

    @Override
    public void itemStateChanged(ItemEvent e) {
        panel.showSelected();
    }
}
