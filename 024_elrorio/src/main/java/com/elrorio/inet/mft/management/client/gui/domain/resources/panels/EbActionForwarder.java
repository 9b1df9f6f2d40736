package com.elrorio.inet.mft.management.client.gui.domain.resources.panels;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class EbActionForwarder implements ActionListener {
    final SftpResourcePanel panel;

    EbActionForwarder(SftpResourcePanel panel) {
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent actionEvent) {
        panel.browseKeyFile();
    }
}
