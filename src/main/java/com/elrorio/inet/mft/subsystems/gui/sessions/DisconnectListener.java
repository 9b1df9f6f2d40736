package com.elrorio.inet.mft.subsystems.gui.sessions;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DisconnectListener implements ActionListener {

    final SessionsPanel sessionsPanel;

    DisconnectListener(SessionsPanel sessionsPanel) {
        this.sessionsPanel = sessionsPanel;
    }

    public void actionPerformed(ActionEvent e) {
        sessionsPanel.onDisconnect();
    }
}
