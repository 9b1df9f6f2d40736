package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CertificateTabRemoveListener implements ActionListener {
    final CertificateTab tab;

    CertificateTabRemoveListener(CertificateTab tab) {
        this.tab = tab;
    }

    @Override
    public void actionPerformed(ActionEvent actionevent) {
        tab.onRemove();
    }
}
