package com.elrorio.ftpapplet;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AcceptAndSaveListener implements ActionListener {

    final HostKeyDialog dialog;

    AcceptAndSaveListener(HostKeyDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        dialog.acceptAndSave();
    }
}
