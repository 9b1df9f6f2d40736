package com.elrorio.inet.mft.management.client.gui;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class SelectionButtonsListener implements ListSelectionListener {
    final DomainTriggersPanel owner;

    SelectionButtonsListener(DomainTriggersPanel owner) {
        this.owner = owner;
    }

    public void valueChanged(ListSelectionEvent e) {
        boolean enable = DomainTriggersPanel.getTable(owner).getSelectedRow() != -1;
        DomainTriggersPanel.getEnableAction(owner).setEnabled(enable);
        DomainTriggersPanel.getDisableAction(owner).setEnabled(enable);
        DomainTriggersPanel.getDeleteAction(owner).setEnabled(enable);
    }
}
