package com.elrorio.inet.mft.management.client.gui.settings;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class StateChangeListener implements ChangeListener {

    final EmailServiceSettingsPanel owner;

    StateChangeListener(EmailServiceSettingsPanel panel) {
        owner = panel;
    }

    public void stateChanged(ChangeEvent e) {
        EmailServiceSettingsPanel.updateExpiryRangesOf(owner);
    }
}
