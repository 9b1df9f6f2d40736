package com.elrorio.inet.mft.subsystems.gui.domain.tradingpartners.as2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DialogThirdActionListener implements ActionListener {

    private final CertificateSettingsDialog certificateSettingsDialog;

    DialogThirdActionListener(CertificateSettingsDialog certificateSettingsDialog) {
        this.certificateSettingsDialog = certificateSettingsDialog;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        certificateSettingsDialog.onSelectEncryptionKey();
    }
}
