package com.elrorio.inet.mft.subsystems.gui.domain.dlp;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class RuleSelectionListener implements ListSelectionListener {
    final DlpRulesPanel owner;

    RuleSelectionListener(DlpRulesPanel dlpRulesPanel) {
        this.owner = dlpRulesPanel;

    }

    @Override
    public void valueChanged(ListSelectionEvent e) {
        owner.onSelectionChanged();
    }
}
