package com.elrorio.inet.mft.subsystems.gui.menu.serversettings;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ApplyActionListener implements ActionListener {

    final SettingsDialog dialog;

    ApplyActionListener(SettingsDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void actionPerformed(ActionEvent evt) {
        dialog.onApply();
    }

}
