package com.elrorio.ftpapplet;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ConfirmAction implements ActionListener {
    final KeyStoreDialog dialog;

    ConfirmAction(KeyStoreDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void actionPerformed(ActionEvent actionEvent) {
        dialog.confirm();
    }
}
