package com.elrorio.inet.mft.subsystems.gui.domain.tradingpartners.as2;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class DialogWindowCloseAdapter extends WindowAdapter {

    private final CertificateSettingsDialog certificateSettingsDialog;

    DialogWindowCloseAdapter(CertificateSettingsDialog certificateSettingsDialog) {
        this.certificateSettingsDialog = certificateSettingsDialog;
    }

    @Override
    public void windowClosing(WindowEvent e) {
        certificateSettingsDialog.onSelectPartnerCertificate();
    }
}
