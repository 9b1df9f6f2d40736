package com.elrorio.inet.lb.subsystems;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CancelActionListener implements ActionListener {

    final PasswordDialog dialog;

    CancelActionListener(PasswordDialog dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent event) {
        PasswordDialog.invokeNotifyCancel(dialog);
    }
}
