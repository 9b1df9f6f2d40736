package com.elrorio.inet.lb.subsystems.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ServerSettingsCancelListener implements ActionListener {

    final ServerSettingsDialog target;

    ServerSettingsCancelListener(ServerSettingsDialog target) {
        this.target = target;
    }

    @Override
    public void actionPerformed(ActionEvent ev) {
        target.onCancel();
    }
}
