package com.elrorio.inet.mft.management.client.gui;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class TableSelectionListener2 implements ListSelectionListener {

    final StatusPanel owner;

    TableSelectionListener2(StatusPanel owner) {
        this.owner = owner;
    }

    public void valueChanged(ListSelectionEvent event) {
        boolean rowSelected = StatusPanel.getTable(owner).getSelectedRow() != -1;
        StatusPanel.getEditAction(owner).setEnabled(rowSelected);
        StatusPanel.getDeleteAction(owner).setEnabled(rowSelected);
        StatusPanel.getDetailsAction(owner).setEnabled(rowSelected);
    }
}
