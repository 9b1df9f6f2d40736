package com.elrorio.inet.mft.management.client.gui.domain.resources;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class RowSelectionListener implements ListSelectionListener {

    final ResourceListPanel owner;

    RowSelectionListener(ResourceListPanel owner) {
        this.owner = owner;
    }

    public void valueChanged(ListSelectionEvent evt) {
        boolean enabled = owner.table.getSelectedRow() != -1;
        owner.editButton.setEnabled(enabled);
        owner.deleteButton.setEnabled(enabled);
        owner.connectButton.setEnabled(enabled);
    }
}
