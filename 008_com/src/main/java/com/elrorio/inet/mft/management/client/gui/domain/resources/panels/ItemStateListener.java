package com.elrorio.inet.mft.management.client.gui.domain.resources.panels;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class ItemStateListener implements ItemListener {

    final AftpReverseProxyPanel panel;

    ItemStateListener(AftpReverseProxyPanel panel) {
        this.panel = panel;
    }

    public void itemStateChanged(ItemEvent e) {
        panel.updateState();
    }
}
