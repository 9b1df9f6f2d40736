package com.elrorio.inet.lb.subsystems.gui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class WindowCloseHandler extends WindowAdapter {

    final PasswordDialog listener;

    WindowCloseHandler(PasswordDialog listener) {
        this.listener = listener;
    }

    public void windowClosing(WindowEvent e) {
        listener.onCancelAction();
    }

}
