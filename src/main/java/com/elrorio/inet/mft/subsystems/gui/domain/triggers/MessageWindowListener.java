package com.elrorio.inet.mft.subsystems.gui.domain.triggers;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class MessageWindowListener extends WindowAdapter {

    final MessageDialog2 messageDialog;

    MessageWindowListener(MessageDialog2 messageDialog) {
        this.messageDialog = messageDialog;
    }

    @Override
    public void windowClosing(WindowEvent event) {
        messageDialog.onWindowClosing();
    }
}
