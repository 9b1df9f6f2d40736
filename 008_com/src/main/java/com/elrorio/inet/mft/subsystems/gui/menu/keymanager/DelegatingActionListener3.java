package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DelegatingActionListener3 implements ActionListener {

    final KeyEntryDialog3 handler;

    DelegatingActionListener3(KeyEntryDialog3 handler) {
        this.handler = handler;
    }

    public void actionPerformed(ActionEvent event) {
        handler.onExtra();
    }

}
