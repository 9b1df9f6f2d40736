package com.elrorio.inet.mft.subsystems.gui.menu.serversettings.email;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SaveButtonListener implements ActionListener {
    final DbSettingsView view;

    SaveButtonListener(DbSettingsView view) {
        this.view = view;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        view.save();
    }
}
