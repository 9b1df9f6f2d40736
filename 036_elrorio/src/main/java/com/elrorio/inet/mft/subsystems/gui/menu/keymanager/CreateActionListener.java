package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CreateActionListener implements ActionListener {

    // region Fields

    final CertificateKeyPanel certificateKeyPanel;

    // endregion


    // region Constructors

    CreateActionListener(CertificateKeyPanel certificateKeyPanel) {
        this.certificateKeyPanel = certificateKeyPanel;
    }

    // endregion


    @Override
    public void actionPerformed(ActionEvent event) {
        certificateKeyPanel.onAdd();
    }

}
