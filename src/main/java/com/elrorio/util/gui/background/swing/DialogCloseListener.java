package com.elrorio.util.gui.background.swing;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class DialogCloseListener extends WindowAdapter {
    final ProgressDialog progressDialog;

    DialogCloseListener(ProgressDialog progressDialog) {
        this.progressDialog = progressDialog;
    }

    public void windowClosing(WindowEvent e) {
        progressDialog.onWindowClosing();
    }
}
