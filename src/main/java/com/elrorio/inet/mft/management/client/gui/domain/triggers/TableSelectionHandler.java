package com.elrorio.inet.mft.management.client.gui.domain.triggers;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class TableSelectionHandler implements ListSelectionListener {

    final TriggerSettingsPanel owner;

    TableSelectionHandler(TriggerSettingsPanel panel) {
        this.owner = panel;
    }

    public void valueChanged(ListSelectionEvent e) {
        owner.updateButtonStates();
    }
}
