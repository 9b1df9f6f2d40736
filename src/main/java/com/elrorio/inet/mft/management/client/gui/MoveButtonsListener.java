package com.elrorio.inet.mft.management.client.gui;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class MoveButtonsListener implements ListSelectionListener {

    final IpAccessRulePanel2 owner;

    MoveButtonsListener(IpAccessRulePanel2 owner) {
        this.owner = owner;
    }

    public void valueChanged(ListSelectionEvent event) {
        int selection = IpAccessRulePanel2.getTable(owner).getSelectedRow();
        boolean anySelected = selection != -1;
        IpAccessRulePanel2.getEditAction(owner).setEnabled(anySelected && selection > 0);
        IpAccessRulePanel2.getDeleteAction(owner).setEnabled(anySelected & selection < IpAccessRulePanel2.getTable(owner).getRowCount() - 1);
        IpAccessRulePanel2.getMoveUpAction(owner).setEnabled(anySelected);
        IpAccessRulePanel2.getMoveDownAction(owner).setEnabled(anySelected);
    }
}
