package com.elrorio.inet.mft.subsystems.gui.domain.tradingpartners.as2;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class DialogItemChangeListener implements ItemListener {

    private final CertificateSettingsDialog certificateSettingsDialog;

    DialogItemChangeListener(CertificateSettingsDialog certificateSettingsDialog) {
        this.certificateSettingsDialog = certificateSettingsDialog;
    }

    @Override
    public void itemStateChanged(ItemEvent e) {
        certificateSettingsDialog.onKeyAliasSelected();
    }
}
