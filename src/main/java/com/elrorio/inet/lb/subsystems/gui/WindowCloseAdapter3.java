package com.elrorio.inet.lb.subsystems.gui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class WindowCloseAdapter3 extends WindowAdapter {
    final RewriteRulesDialog2 owner;

    WindowCloseAdapter3(RewriteRulesDialog2 owner) {
        this.owner = owner;
    }

    public void windowClosing(WindowEvent e) {
        owner.onCancel();
    }
}
