package com.elrorio.inet.mft.management.client.gui.domain.resources.panels;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OkActionListener implements ActionListener {

    final CredentialsDialog dialog;

    OkActionListener(CredentialsDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        dialog.onOk();
    }
}
