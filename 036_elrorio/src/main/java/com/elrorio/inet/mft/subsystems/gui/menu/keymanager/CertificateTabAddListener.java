package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CertificateTabAddListener implements ActionListener {
    final CertificateTab tab;

    CertificateTabAddListener(CertificateTab tab) {
        this.tab = tab;
    }

    @Override
    public void actionPerformed(ActionEvent actionevent) {
        tab.onAdd();
    }
}
