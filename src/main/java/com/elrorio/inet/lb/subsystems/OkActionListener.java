package com.elrorio.inet.lb.subsystems;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OkActionListener implements ActionListener {

    final PasswordDialog dialog;

    OkActionListener(PasswordDialog dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent event) {
        PasswordDialog.invokeNotifyConfirm(dialog);
    }
}
