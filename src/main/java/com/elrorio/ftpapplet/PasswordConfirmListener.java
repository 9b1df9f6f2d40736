package com.elrorio.ftpapplet;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PasswordConfirmListener implements ActionListener {

    final PasswordDialog passwordDialog;

    PasswordConfirmListener(PasswordDialog passwordDialog) {
        this.passwordDialog = passwordDialog;
    }

    public void actionPerformed(ActionEvent e) {
        passwordDialog.confirmed = true;
        passwordDialog.password = new String(passwordDialog.passwordField.getPassword());
        passwordDialog.dispose();
    }
}
