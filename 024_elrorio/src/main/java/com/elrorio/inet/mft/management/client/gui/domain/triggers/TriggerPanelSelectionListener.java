package com.elrorio.inet.mft.management.client.gui.domain.triggers;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class TriggerPanelSelectionListener implements ListSelectionListener {
    final TriggersConfigPanel panel;

    TriggerPanelSelectionListener(TriggersConfigPanel panel) {
        this.panel = panel;
    }

    public void valueChanged(ListSelectionEvent e) {
        panel.updateButtonStates();
    }
}
