package com.elrorio.inet.mft.subsystems.gui.function;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class DetailWindowListener extends WindowAdapter {

    final DetailDialog owner;

    DetailWindowListener(DetailDialog dialog) {
        super();
        owner = dialog;
    }

    @Override
    public void windowClosing(WindowEvent e) {
        owner.onClose();
    }
}
