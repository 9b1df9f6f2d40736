package com.elrorio.inet.mft.subsystems.gui.menu.settings.administrators;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PasswordChangeCancelListener implements ActionListener {
    final PasswordChangeDialog owner;

    PasswordChangeCancelListener(PasswordChangeDialog owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e) {
        owner.onCancel();
    }
}
