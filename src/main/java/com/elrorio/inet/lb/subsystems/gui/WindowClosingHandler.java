package com.elrorio.inet.lb.subsystems.gui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class WindowClosingHandler extends WindowAdapter {
    final RewriteRuleDialog owner;
    WindowClosingHandler(RewriteRuleDialog owner) {
        this.owner = owner;
    }
    @Override
    public void windowClosing(WindowEvent e) {
        owner.onCancel();
    }
}
