package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CertificateKeyRemoveListener implements ActionListener {
    final CertificateKeyPanel panel;

    CertificateKeyRemoveListener(CertificateKeyPanel panel) {
        this.panel = panel;
    }

    @Override
    public void actionPerformed(ActionEvent actionevent) {
        panel.onRemove();
    }
}
