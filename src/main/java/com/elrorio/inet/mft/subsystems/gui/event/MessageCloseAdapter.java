package com.elrorio.inet.mft.subsystems.gui.event;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class MessageCloseAdapter extends WindowAdapter {

    private final MessageDialog2 owner;

    MessageCloseAdapter(MessageDialog2 owner) {this.owner = owner;}

    @Override
    public void windowClosing(WindowEvent e) {
        owner.onWindowClosing();
    }
}
