package com.elrorio.inet.mft.management.client.gui.domain.triggers;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DelegatingActionListener implements ActionListener {
    final TriggerConfigPanel owner;

    DelegatingActionListener(TriggerConfigPanel owner) {this.owner = owner;}

    public void actionPerformed(ActionEvent e) {
        owner.notifyPaste();
    }
}
