package com.elrorio.inet.mft.subsystems.gui.domain.tradingpartners.as2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DialogSecondActionListener implements ActionListener {

    private final CertificateSettingsDialog certificateSettingsDialog;

    DialogSecondActionListener(CertificateSettingsDialog certificateSettingsDialog) {
        this.certificateSettingsDialog = certificateSettingsDialog;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        certificateSettingsDialog.onSelectSigningKey();
    }
}
