package com.elrorio.inet.mft.management.client.gui.domain.transport;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class OptionItemListener implements ItemListener {

    final FtpConfigPanel owner;

    OptionItemListener(FtpConfigPanel owner) {
        this.owner = owner;
    }

    public void itemStateChanged(ItemEvent e) {
        owner.applyEncryptionMode();
    }
}
