package com.elrorio.inet.mft.management.client.gui.domain.resources.panels;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class DbItemStateForwarder implements ItemListener {
    final FtpResourcePanel panel;

    DbItemStateForwarder(FtpResourcePanel panel) {
        this.panel = panel;
    }

    public void itemStateChanged(ItemEvent itemEvent) {
        panel.refresh();
    }
}
