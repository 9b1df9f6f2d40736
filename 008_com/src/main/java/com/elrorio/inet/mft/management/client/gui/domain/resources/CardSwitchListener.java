package com.elrorio.inet.mft.management.client.gui.domain.resources;

import java.awt.CardLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class CardSwitchListener implements ItemListener {

    final ResourceChoiceCards owner;

    CardSwitchListener(ResourceChoiceCards owner) {
        this.owner = owner;
    }

    public void itemStateChanged(ItemEvent e) {
        ((CardLayout) owner.cardPanel.getLayout()).show(owner.cardPanel, e.getItem().toString());
    }
}
