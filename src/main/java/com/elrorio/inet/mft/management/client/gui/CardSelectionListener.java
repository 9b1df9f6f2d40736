package com.elrorio.inet.mft.management.client.gui;

import java.awt.CardLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JPanel;

class CardSelectionListener implements ItemListener {

    final JPanel cardPanel;
    final ObjectPropertyDialog owner;

    CardSelectionListener(ObjectPropertyDialog owner, JPanel cardPanel) {
        this.owner = owner;
        this.cardPanel = cardPanel;
    }

    public void itemStateChanged(ItemEvent e) {
        CardLayout layout = (CardLayout)cardPanel.getLayout();
        ((ActionContextPanel)e.getItem()).reset();
        layout.show(cardPanel, e.getItem().toString());
    }

}
