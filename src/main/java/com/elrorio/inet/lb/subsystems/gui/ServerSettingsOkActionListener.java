package com.elrorio.inet.lb.subsystems.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ServerSettingsOkActionListener implements ActionListener {
    final ServerSettingsDialog owner;

    ServerSettingsOkActionListener(ServerSettingsDialog owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e) {
        owner.onOk();
    }
}
