package com.elrorio.inet.lb.subsystems.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CertificateSelectionCancelListener implements ActionListener {

    final CertificateSelectionDialog target;

    CertificateSelectionCancelListener(CertificateSelectionDialog target) {
        this.target = target;
    }

    @Override
    public void actionPerformed(ActionEvent ev) {
        target.onCancel();
    }
}
