package com.elrorio.inet.mft.subsystems.gui.domain.dlp;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AddButtonListener implements ActionListener {
    final DlpRulesPanel owner;

    AddButtonListener(DlpRulesPanel dlpRulesPanel) {
        this.owner = dlpRulesPanel;

    }

    @Override
    public void actionPerformed(ActionEvent e) {
        owner.onAddClicked();

    }
}
