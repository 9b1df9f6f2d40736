package com.elrorio.inet.lb.subsystems.gui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class WindowClosingAdapter extends WindowAdapter {

    final CertificateDialog target;

    WindowClosingAdapter(CertificateDialog target) {
        this.target = target;
    }

    @Override
    public void windowClosing(WindowEvent e) {
        target.onCancel();
    }
}
