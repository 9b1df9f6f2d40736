package com.elrorio.inet.mft.subsystems.gui.domain.tradingpartners.as2;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class DialogCheckBoxSelectionListener implements ItemListener {

    private final CertificateSettingsDialog certificateSettingsDialog;

    DialogCheckBoxSelectionListener(CertificateSettingsDialog certificateSettingsDialog) {
        this.certificateSettingsDialog = certificateSettingsDialog;
    }

    @Override
    public void itemStateChanged(ItemEvent e) {
        if (certificateSettingsDialog.keyAliasCheckBox.isSelected()) {
            certificateSettingsDialog.onKeyAliasSelected();
        }
    }
}
