package com.elrorio.inet.mft.management.client.gui;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class ListSelectionEnabler implements ListSelectionListener {

    final AccountsPanel owner;

    ListSelectionEnabler(AccountsPanel owner) {
        this.owner = owner;

    }

    public void valueChanged(ListSelectionEvent e) {
        boolean enable = AccountsPanel.getTable(owner).getSelectedRow() != -1;
        AccountsPanel.getEditButton(owner).setEnabled(enable);
        AccountsPanel.getPropertiesButton(owner).setEnabled(enable);
        AccountsPanel.getViewButton(owner).setEnabled(enable);
        AccountsPanel.getCopyButton(owner).setEnabled(enable);
    }
}
