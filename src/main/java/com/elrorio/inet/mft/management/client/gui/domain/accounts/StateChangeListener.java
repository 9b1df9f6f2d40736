package com.elrorio.inet.mft.management.client.gui.domain.accounts;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class StateChangeListener implements ItemListener {

    final AccountEditPanel panel;

    StateChangeListener(AccountEditPanel panel) {
        this.panel = panel;
    }

    public void itemStateChanged(ItemEvent e) {
        if (e.getStateChange() == ItemEvent.SELECTED) {
            panel.defaultRestrictDir();
            panel.updateMaxBrandingEnabled();
            panel.updateMaxDropZoneEnabled();
        }
    }
}
