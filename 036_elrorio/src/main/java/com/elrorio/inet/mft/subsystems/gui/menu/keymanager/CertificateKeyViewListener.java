package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CertificateKeyViewListener implements ActionListener {
    final CertificateKeyPanel panel;

    CertificateKeyViewListener(CertificateKeyPanel panel) {
        this.panel = panel;
    }

    @Override
    public void actionPerformed(ActionEvent actionevent) {
        panel.onView();
    }
}
