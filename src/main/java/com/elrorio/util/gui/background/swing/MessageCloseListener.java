package com.elrorio.util.gui.background.swing;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class MessageCloseListener extends WindowAdapter {
    final MessageDialog messageDialog;

    MessageCloseListener(MessageDialog messageDialog) {
        this.messageDialog = messageDialog;
    }

    public void windowClosing(WindowEvent e) {
        messageDialog.onWindowClosing();
    }
}
