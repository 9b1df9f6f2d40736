package com.elrorio.inet.mft.subsystems.gui.domain.triggers;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class DialogCloseListener extends WindowAdapter {

    final TriggerDetailsDialog outer;

     DialogCloseListener(TriggerDetailsDialog outer) {
        super();
        this.outer = outer;
    }

    @Override
    public void windowClosing(WindowEvent e) {
        outer.onWindowClosing();
    }
}
