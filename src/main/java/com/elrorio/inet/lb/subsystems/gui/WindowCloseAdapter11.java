package com.elrorio.inet.lb.subsystems.gui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class WindowCloseAdapter11 extends WindowAdapter {
    final LoginDialog owner;

    WindowCloseAdapter11(LoginDialog owner) {
        this.owner = owner;
    }

    @Override
    public void windowClosing(WindowEvent e) {
        owner.onCloseRequest();
    }
}
