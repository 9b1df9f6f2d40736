package com.elrorio.inet.mft.subsystems.gui.event;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class DialogCloseAdapter extends WindowAdapter {

    private final SelectionDialog owner;

    DialogCloseAdapter(SelectionDialog owner) {this.owner = owner;}

    @Override
    public void windowClosing(WindowEvent e) {
        owner.onWindowClosing();
    }
}
