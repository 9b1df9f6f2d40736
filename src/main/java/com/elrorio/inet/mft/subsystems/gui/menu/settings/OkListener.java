package com.elrorio.inet.mft.subsystems.gui.menu.settings;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OkListener implements ActionListener {

    final SettingsDialog owner;

    OkListener(SettingsDialog settingsDialog) {
        owner = settingsDialog;
    }

    public void actionPerformed(ActionEvent e) {
        owner.onOk();
    }
}
