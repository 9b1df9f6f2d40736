package com.elrorio.ftpapplet;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RejectListener implements ActionListener {

    final HostKeyDialog dialog;

    RejectListener(HostKeyDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        dialog.reject();
    }
}
