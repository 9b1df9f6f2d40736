package com.elrorio.inet.mft.management.client.gui.domain.resources.panels;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class WindowCloseListener extends WindowAdapter {

    final CredentialsDialog dialog;

    WindowCloseListener(CredentialsDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void windowClosing(WindowEvent e) {
        dialog.onClose();
    }
}
