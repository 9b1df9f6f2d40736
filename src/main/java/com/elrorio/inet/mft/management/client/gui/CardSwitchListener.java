package com.elrorio.inet.mft.management.client.gui;

import java.awt.CardLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JPanel;

class CardSwitchListener implements ItemListener {

    final ResourceTypePanel owner;
    final JPanel cardPanel;

    CardSwitchListener(ResourceTypePanel owner, JPanel cardPanel) {
        this.owner = owner;
        this.cardPanel = cardPanel;
    }

    public void itemStateChanged(ItemEvent event) {
        CardLayout layout = (CardLayout)(cardPanel.getLayout());
        layout.show(cardPanel, event.getItem().toString());
    }
}
