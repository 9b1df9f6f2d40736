package com.elrorio.inet.mft.management.client.gui;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class SelectionEnablingListener implements ListSelectionListener {

    final ConstantFlags owner;
    
    SelectionEnablingListener(ConstantFlags owner) {
        this.owner = owner;
    }

    public void valueChanged(ListSelectionEvent e) {
        boolean hasSelection = ConstantFlags.getTable(owner).getSelectedRow() != -1;
        ConstantFlags.getEditButton(owner).setEnabled(hasSelection);
        ConstantFlags.getDeleteButton(owner).setEnabled(hasSelection);
    }
    
}
