package com.elrorio.inet.mft.management.client.gui.domain.resources.panels;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ActionForwarder implements ActionListener {
    final AftpReverseProxyPanel2 panel;

    ActionForwarder(AftpReverseProxyPanel2 panel) {
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent actionEvent) {
        panel.browseForKeyFile();
    }
}
