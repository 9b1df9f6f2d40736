package com.elrorio.inet.lb.subsystems.gui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class MainWindowCloseListener extends WindowAdapter {
    final SelfSignedCertificateDialog target;

    MainWindowCloseListener(SelfSignedCertificateDialog target) {
        super();
        this.target = target;
    }

    @Override
    public void windowClosing(WindowEvent event) {
        target.onCancel();
    }
}
