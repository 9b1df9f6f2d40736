package com.elrorio.inet.lb.subsystems.gui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class WindowCloseAdapter7 extends WindowAdapter {

    final CredentialsDialog2 window;

    WindowCloseAdapter7(CredentialsDialog2 window) {
        this.window = window;
    }

    @Override
    public void windowClosing(WindowEvent e) {
        window.onApply();
    }

}
