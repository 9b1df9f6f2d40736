package com.elrorio.inet.mft.management.client.gui;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class SelectionEnabler implements ListSelectionListener {
    final AccountSelectionPanel owner;

    SelectionEnabler(AccountSelectionPanel owner) {
        this.owner = owner;
    }

    public void valueChanged(ListSelectionEvent event) {
        boolean selectedFlag = AccountSelectionPanel.getLeftList(this.owner).getSelectedIndex() >= 0;
        AccountSelectionPanel.getAddAction(this.owner).setEnabled(selectedFlag);
        AccountSelectionPanel.getAddAllAction(this.owner).setEnabled(AccountSelectionPanel.getLeftList(this.owner).getModel().getSize() > 0);
    }
}
