package com.elrorio.inet.lb.subsystems.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ConfigActionListener implements ActionListener {
    final CertificateListPanel owner;

    ConfigActionListener(CertificateListPanel owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        owner.onView();
    }
}
