package com.elrorio.inet.mft.management.client.gui;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class SelectionEnabledListener implements ListSelectionListener {
    final DomainPanel owner;

    SelectionEnabledListener(final DomainPanel owner) {
        super();
        this.owner = owner;
    }

    public void valueChanged(final ListSelectionEvent event) {
        final boolean enabled = DomainPanel.getServiceTable(owner).getSelectedRow() != -1;
        DomainPanel.getStartAction(owner).setEnabled(enabled);
        DomainPanel.getStopAction(owner).setEnabled(enabled);
    }
}
