package com.elrorio.inet.lb.subsystems.gui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class WindowClosingDismisser extends WindowAdapter {
    final SelectionDialog owner;
    WindowClosingDismisser(SelectionDialog owner) {
        this.owner = owner;
    }
    @Override
    public void windowClosing(WindowEvent e) {
        owner.onCancel();
    }
}
