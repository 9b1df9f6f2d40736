package com.elrorio.inet.lb.subsystems.gui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class DialogCloseListener extends WindowAdapter {
    final InputDialog target;

    DialogCloseListener(InputDialog target) {
        super();
        this.target = target;
    }

    @Override
    public void windowClosing(WindowEvent e) {
        target.onApply();
    }
}
