package com.elrorio.inet.mft.management.client.gui.settings.access;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class RuleSelectionListener implements ListSelectionListener {

    final AccessRulesPanel owner;

    RuleSelectionListener(AccessRulesPanel owner) {
        this.owner = owner;
    }

    public void valueChanged(ListSelectionEvent e) {
        int selectedRow = owner.table.getSelectedRow();
        boolean anySelection = selectedRow != -1;
        owner.moveUpAction.setEnabled(anySelection && selectedRow > 0);
        owner.moveDownAction.setEnabled(anySelection & selectedRow < owner.table.getRowCount() - 1);
        owner.editAction.setEnabled(anySelection);
        owner.removeAction.setEnabled(anySelection);
    }
}
