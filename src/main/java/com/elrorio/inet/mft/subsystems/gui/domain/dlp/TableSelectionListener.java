package com.elrorio.inet.mft.subsystems.gui.domain.dlp;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class TableSelectionListener implements ListSelectionListener {
    final DlpRulesPanel owner;

    TableSelectionListener(DlpRulesPanel panel) {
        this.owner = panel;
    }

    public void valueChanged(ListSelectionEvent event) {
        this.owner.onSelectionChanged();
    }
}
