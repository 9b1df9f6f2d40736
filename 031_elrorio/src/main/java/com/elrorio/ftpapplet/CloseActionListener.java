package com.elrorio.ftpapplet;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CloseActionListener implements ActionListener {

    final MessageDialog messageDialog;

    CloseActionListener(final MessageDialog messageDialog) {
        this.messageDialog = messageDialog;
    }


    @Override
    public void actionPerformed(final ActionEvent e) {
        messageDialog.confirmed = false;
        messageDialog.result = null;
        messageDialog.dispose();
    }
}
