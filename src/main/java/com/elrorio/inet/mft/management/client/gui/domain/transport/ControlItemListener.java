package com.elrorio.inet.mft.management.client.gui.domain.transport;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class ControlItemListener implements ItemListener {

    final AftpServiceConfigPanel owner;

    ControlItemListener(AftpServiceConfigPanel owner) {
        this.owner = owner;
    }

    public void itemStateChanged(ItemEvent e) {
        owner.updateCipherSuites();
    }
}
