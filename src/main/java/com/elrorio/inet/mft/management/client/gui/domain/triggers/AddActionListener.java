package com.elrorio.inet.mft.management.client.gui.domain.triggers;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AddActionListener implements ActionListener {

    final TriggerSettingsPanel owner;

    AddActionListener(TriggerSettingsPanel panel) {
        this.owner = panel;
    }

    public void actionPerformed(ActionEvent e) {
        owner.onAdd();
    }
}
