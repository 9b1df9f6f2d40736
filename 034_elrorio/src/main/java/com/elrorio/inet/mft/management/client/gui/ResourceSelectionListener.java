package com.elrorio.inet.mft.management.client.gui;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class ResourceSelectionListener implements ListSelectionListener {
    final DomainPanel4 panel;

    ResourceSelectionListener(DomainPanel4 panel) {
        this.panel = panel;
    }

    @Override
	public void valueChanged(ListSelectionEvent e) {
        boolean selected = DomainPanel4.getTable(panel).getSelectedRow() != -1;
        DomainPanel4.getEditAction(panel).setEnabled(selected);
        DomainPanel4.getRemoveAction(panel).setEnabled(selected);
        DomainPanel4.getCopyAction(panel).setEnabled(selected);
    }
}
