package com.elrorio.inet.mft.subsystems.gui.sessions;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DisconnectAllActionListener implements ActionListener {
    final SessionsPanel panel;

    DisconnectAllActionListener(SessionsPanel panel) {
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent e) {
        panel.onDisconnectAll();
    }
}
