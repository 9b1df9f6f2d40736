package com.elrorio.inet.lb.subsystems;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class WindowCloseHandler extends WindowAdapter {
    final PasswordDialog owner;

    WindowCloseHandler(PasswordDialog owner) {
        this.owner = owner;
    }

    @Override
    public void windowClosing(WindowEvent e) {
        PasswordDialog.invokeCancel(owner);
    }
}
