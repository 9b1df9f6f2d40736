package com.elrorio.inet.mft.subsystems.gui.domain.dlp;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class EditButtonListener implements ActionListener {
    final DlpRulesPanel owner;

    EditButtonListener(DlpRulesPanel dlpRulesPanel) {
        this.owner = dlpRulesPanel;

    }

    @Override
    public void actionPerformed(ActionEvent e) {
        owner.onEditClicked();

    }
}
