package com.elrorio.inet.lb.subsystems.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CertificateRemoveListener implements ActionListener {
    final CertificateListPanel owner;

    CertificateRemoveListener(CertificateListPanel owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e) {
        owner.onRemove();
    }
}
