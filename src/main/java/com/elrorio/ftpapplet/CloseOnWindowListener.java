package com.elrorio.ftpapplet;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Treats the closing of the dialog's window as a cancellation.
*/
class CloseOnWindowListener extends WindowAdapter {
    final PasswordFileDialog dialog;

    CloseOnWindowListener(PasswordFileDialog dialog) {
        super();
        this.dialog = dialog;
    }

    @Override
    public void windowClosing(WindowEvent e) {
        dialog.cancel();
    }
}
