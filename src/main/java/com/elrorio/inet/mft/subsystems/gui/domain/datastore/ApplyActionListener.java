package com.elrorio.inet.mft.subsystems.gui.domain.datastore;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ApplyActionListener implements ActionListener {

    final DatastoreSelectorPanel panel;

    ApplyActionListener(DatastoreSelectorPanel panel) {
        this.panel = panel;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        this.panel.runSelectedCard();
    }
}
