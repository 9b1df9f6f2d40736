package com.elrorio.inet.mft.subsystems.gui.menu.connection;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OkListener implements ActionListener {

    final ConnectionDialog2 dialog;

    OkListener(ConnectionDialog2 dialog) {
        this.dialog = dialog;
    }

    @Override
    public void actionPerformed(ActionEvent ignored) {
        dialog.onOk();
    }
}
