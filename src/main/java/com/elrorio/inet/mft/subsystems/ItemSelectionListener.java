package com.elrorio.inet.mft.subsystems;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class ItemSelectionListener implements ItemListener {

    final ConnectionDialog panel;

    ItemSelectionListener(ConnectionDialog dialog) {
        this.panel = dialog;
    }

    public void itemStateChanged(ItemEvent e) {
        panel.refresh();
    }
}
