package com.elrorio.inet.mft.subsystems.gui.menu.settings.email;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class SettingsWindowCloseListener extends WindowAdapter {
    SettingsWindowCloseListener(EmailAddressDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void windowClosing(WindowEvent e) {
        dialog.onCancel();
    }

    final EmailAddressDialog dialog;
}
