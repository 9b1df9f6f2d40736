package com.elrorio.inet.mft.subsystems.gui.sessions;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DisconnectAllListener implements ActionListener {

    final SessionsPanel sessionsPanel;

    DisconnectAllListener(SessionsPanel sessionsPanel) {
        this.sessionsPanel = sessionsPanel;
    }

    public void actionPerformed(ActionEvent e) {
        sessionsPanel.onDisconnectAll();
    }
}
