package com.elrorio.inet.mft.subsystems.gui.domain.dlp;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DeleteButtonListener implements ActionListener {
    final DlpRulesPanel owner;

    DeleteButtonListener(DlpRulesPanel dlpRulesPanel) {
        this.owner = dlpRulesPanel;

    }

    @Override
    public void actionPerformed(ActionEvent e) {
        owner.onDeleteClicked();
    }
}
