package com.elrorio.inet.mft.management.client.gui.domain.resources.panels;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class ItemStateForwarder implements ItemListener {
    final AftpReverseProxyPanel2 panel;

    ItemStateForwarder(AftpReverseProxyPanel2 panel) {
        this.panel = panel;
    }

    public void itemStateChanged(ItemEvent itemEvent) {
        panel.refreshKeyFields();
    }
}
