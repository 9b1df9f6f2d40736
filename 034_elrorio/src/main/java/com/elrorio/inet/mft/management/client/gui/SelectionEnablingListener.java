package com.elrorio.inet.mft.management.client.gui;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class SelectionEnablingListener implements ListSelectionListener {

    final ConstantsHolder owner;

    SelectionEnablingListener(ConstantsHolder owner) {
        this.owner = owner;
    }

    public void valueChanged(ListSelectionEvent e) {
        boolean enabled = ConstantsHolder.getTable(owner).getSelectedRow() != -1;
        ConstantsHolder.getEditButton(owner).setEnabled(enabled);
        ConstantsHolder.getRemoveButton(owner).setEnabled(enabled);
    }
}
