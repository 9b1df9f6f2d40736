package com.elrorio.inet.mft.subsystems;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ActionHandler2 implements ActionListener {
    final ServerSettingsDialog owner;

    ActionHandler2(ServerSettingsDialog serversettingsdialog) {
        owner = serversettingsdialog;
    }

    public void actionPerformed(ActionEvent e) {
        owner.onBrowse();
    }
}
