package com.elrorio.inet.mft.subsystems.gui.domain.services;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class SelectionListener implements ItemListener {

    final TaggedPropertiesDialog owner;

    SelectionListener(TaggedPropertiesDialog owner) {
        this.owner = owner;
    }

    @Override
    public void itemStateChanged(ItemEvent e) {
        if (e.getStateChange() == ItemEvent.SELECTED) {
            owner.onSelectionChanged();
        }
    }
}
