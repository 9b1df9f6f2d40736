package com.elrorio.inet.lb.subsystems.gui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class DialogCloseAdapter extends WindowAdapter {

    final ServerConfigDialog owner;

    DialogCloseAdapter(ServerConfigDialog owner) {
        this.owner = owner;
    }

    @Override
    public void windowClosing(WindowEvent windowevent) {
        owner.onCancel();
    }
}
