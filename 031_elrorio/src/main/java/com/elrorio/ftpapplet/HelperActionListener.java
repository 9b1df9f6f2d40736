package com.elrorio.ftpapplet;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class HelperActionListener implements ActionListener {
    /** The dialog instance. */
    final LoginDialog dialog;

    HelperActionListener(LoginDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void actionPerformed(final ActionEvent e) {
        dialog.browseFile();
    }
}
