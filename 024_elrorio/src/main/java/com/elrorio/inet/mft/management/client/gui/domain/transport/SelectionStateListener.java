package com.elrorio.inet.mft.management.client.gui.domain.transport;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class SelectionStateListener implements ListSelectionListener {

    final DomainPanel owner;

    SelectionStateListener(DomainPanel owner) {
        this.owner = owner;
    }

    public void valueChanged(ListSelectionEvent e) {
        boolean selected = owner.table.getSelectedRow() != -1;
        owner.editAction.setEnabled(selected);
        owner.testAction.setEnabled(selected);
    }
}
