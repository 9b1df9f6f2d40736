package com.elrorio.inet.mft.subsystems.gui.domain.oftp;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OftpActionForwarder implements ActionListener {

    final OftpDetailPanel panel;

    OftpActionForwarder(OftpDetailPanel panel) {
        this.panel = panel;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        panel.onButtonClicked();
    }
}
