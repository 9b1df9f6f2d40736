package com.elrorio.inet.mft.subsystems.gui.domain.datastore;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class ComboSelectionListener implements ItemListener {

    final DatastoreSelectorPanel panel;

    ComboSelectionListener(DatastoreSelectorPanel panel) {
        this.panel = panel;
    }

    @Override
    public void itemStateChanged(ItemEvent e) {
        this.panel.showSelectedCard();
    }
}
