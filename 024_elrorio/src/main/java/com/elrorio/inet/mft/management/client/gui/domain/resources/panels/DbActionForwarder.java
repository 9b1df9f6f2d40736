package com.elrorio.inet.mft.management.client.gui.domain.resources.panels;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DbActionForwarder implements ActionListener {
    final FtpResourcePanel panel;

    DbActionForwarder(FtpResourcePanel panel) {
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent actionEvent) {
        panel.showKeyFileDialog();
    }
}
