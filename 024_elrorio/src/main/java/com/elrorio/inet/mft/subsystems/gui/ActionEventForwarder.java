package com.elrorio.inet.mft.subsystems.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ActionEventForwarder implements ActionListener {
    final ServerStatisticsPanel panel;

    private ActionEventForwarder(ServerStatisticsPanel panel) {
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent e) {
        this.panel.onMenuAction(e);
    }

    ActionEventForwarder(ServerStatisticsPanel panel, SyntheticAccessToken token) {
        this(panel);
    }
}
