package com.elrorio.ftpapplet;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ActionForwarder3 implements ActionListener {
    final SettingsDialog2 settingsDialog;

    ActionForwarder3(SettingsDialog2 settingsDialog) {
        this.settingsDialog = settingsDialog;
    }

    @Override
    public void actionPerformed(ActionEvent actionEvent) {
        this.settingsDialog.hideDialog();
    }
}
