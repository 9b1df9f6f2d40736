package com.elrorio.inet.lb.subsystems.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CertificateImportActionListener implements ActionListener {
    final CertificateSelectionDialog owner;

    CertificateImportActionListener(CertificateSelectionDialog owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e) {
        owner.onImport();
    }
}
