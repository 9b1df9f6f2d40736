package com.elrorio.ftpapplet;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class CloseWindowListener
extends WindowAdapter {
    final StatusDialog statusDialog;

    CloseWindowListener(StatusDialog statusDialog) {
        this.statusDialog = statusDialog;
    }

    @Override
    public void windowClosing(WindowEvent evt) {
        this.statusDialog.onSkip();
    }
}
