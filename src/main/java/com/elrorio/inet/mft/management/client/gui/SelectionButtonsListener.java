package com.elrorio.inet.mft.management.client.gui;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class SelectionButtonsListener implements ListSelectionListener {

    final DomainReportsPanel owner;

    SelectionButtonsListener(DomainReportsPanel panel) {
        super();
        owner = panel;
    }

    public void valueChanged(ListSelectionEvent event) {
        boolean enabled = DomainReportsPanel.getTable(owner).getSelectedRow() != -1;
        DomainReportsPanel.getExportAction(owner).setEnabled(enabled);
        DomainReportsPanel.getDeleteAction(owner).setEnabled(enabled);
    }
}
