package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CreateKeyOkListener implements ActionListener {

    final CreateKeyDialog dialog;

    CreateKeyOkListener(CreateKeyDialog createKeyDialog) {
        dialog = createKeyDialog;
    }

    public void actionPerformed(ActionEvent actionEvent) {
        dialog.onOk();
    }
}
