package com.elrorio.inet.lb.subsystems.gui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class WindowCloseAdapter5 extends WindowAdapter {

    public void windowClosing(WindowEvent evt) {
        owner.onCancel();
    }

    WindowCloseAdapter5(CertificateSelectionDialog owner) {
        this.owner = owner;
    }

    final CertificateSelectionDialog owner;
}
