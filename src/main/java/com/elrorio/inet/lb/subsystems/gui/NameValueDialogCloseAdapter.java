package com.elrorio.inet.lb.subsystems.gui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class NameValueDialogCloseAdapter extends WindowAdapter {

    final NameValueDialog owner;

    NameValueDialogCloseAdapter(NameValueDialog owner) {
        this.owner = owner;
    }

    @Override
    public void windowClosing(WindowEvent e) {
        owner.onSaveClicked();
    }
}
