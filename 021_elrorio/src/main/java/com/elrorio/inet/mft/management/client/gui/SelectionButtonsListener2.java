package com.elrorio.inet.mft.management.client.gui;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class SelectionButtonsListener2 implements ListSelectionListener {

    final ActionController owner;

    SelectionButtonsListener2(ActionController owner) {
        this.owner = owner;
    }

    public void valueChanged(ListSelectionEvent evt) {
        boolean isEnabled = ActionController.getTable(owner).getSelectedRow() != -1;

        ActionController.getFirstButton(owner).setEnabled(isEnabled);
        ActionController.getSecondButton(owner).setEnabled(isEnabled);
    }
}
