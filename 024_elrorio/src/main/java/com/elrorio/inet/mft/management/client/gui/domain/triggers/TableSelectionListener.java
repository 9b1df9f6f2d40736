package com.elrorio.inet.mft.management.client.gui.domain.triggers;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class TableSelectionListener implements ListSelectionListener {

    final TriggerManagementPanel owner;

    TableSelectionListener(TriggerManagementPanel manager) {
        owner = manager;
    }

    public void valueChanged(ListSelectionEvent e) {
        int row = TriggerManagementPanel.getTable(owner).getSelectedRow();
        boolean selected = row  != -1;
        TriggerManagementPanel.getEditButton(owner).setEnabled(selected);
        TriggerManagementPanel.getRemoveButton(owner).setEnabled(selected);
        TriggerManagementPanel.getReevaluateButton(owner).setEnabled(selected);
        TriggerManagementPanel.getCopyButton(owner).setEnabled(selected && TriggerManagementPanel.isCopyableRow(owner, row));
    }
}
