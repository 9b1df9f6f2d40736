package com.elrorio.inet.mft.management.client.gui.domain.groups;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class GroupTableSelectionListener implements ListSelectionListener {

    final DomainGroupsPanel table;

    GroupTableSelectionListener(DomainGroupsPanel groupsPanel) {
        table = groupsPanel;
    }

    public void valueChanged(ListSelectionEvent e) {
        boolean selected = table.getTable().getSelectedRow() != -1;
        table.getAddButton().setEnabled(selected);
        table.getEditButton().setEnabled(selected);
        table.getCopyButton().setEnabled(selected);
        table.getDeleteButton().setEnabled(selected);
    }
}
