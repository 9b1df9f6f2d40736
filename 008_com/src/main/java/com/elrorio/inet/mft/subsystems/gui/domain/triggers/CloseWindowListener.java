package com.elrorio.inet.mft.subsystems.gui.domain.triggers;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class CloseWindowListener extends WindowAdapter {

    final MessageDialog3 messageDialog;

    CloseWindowListener(MessageDialog3 messageDialog) {
        this.messageDialog = messageDialog;
    }

    @Override
    public void windowClosing(WindowEvent event) {
        messageDialog.onWindowClosing();
    }
}
