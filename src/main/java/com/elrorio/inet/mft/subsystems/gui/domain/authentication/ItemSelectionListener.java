package com.elrorio.inet.mft.subsystems.gui.domain.authentication;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class ItemSelectionListener implements ItemListener {

    final AuthenticationPanel panel;

    ItemSelectionListener(AuthenticationPanel panel) {
        this.panel = panel;
            }

    @Override
    public void itemStateChanged(ItemEvent e) {
        panel.showSelected();
    }
}
