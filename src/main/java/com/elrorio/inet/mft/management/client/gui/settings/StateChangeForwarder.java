package com.elrorio.inet.mft.management.client.gui.settings;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class StateChangeForwarder implements ChangeListener {
    final EmailSettingsPanel panel;

    StateChangeForwarder(EmailSettingsPanel emailSettingsPanel) {
        panel = emailSettingsPanel;
    }

    public void stateChanged(ChangeEvent event) {
        panel.adjustRanges();
    }
}
