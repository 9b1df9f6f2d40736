package com.elrorio.inet.mft.subsystems.gui.domain.triggers;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class CloseWindowListener extends WindowAdapter {

    final ValueTableDialog outer;

     CloseWindowListener(ValueTableDialog outer) {
        super();
        this.outer = outer;
    }

    @Override
    public void windowClosing(WindowEvent e) {
        outer.onWindowClosing();
    }
}
