package com.elrorio.inet.mft.management.client.gui;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class TableSelectionListener
    implements ListSelectionListener
{

    TableSelectionListener(DomainResourcesPanel panel)
    {
        owner = panel;
    }

    public void valueChanged(ListSelectionEvent event)
    {
        boolean rowSelected = DomainResourcesPanel.getTable(owner).getSelectedRow() != -1;
        DomainResourcesPanel.getImportAction(owner).setEnabled(rowSelected);
        DomainResourcesPanel.getEditAction(owner).setEnabled(rowSelected);
        DomainResourcesPanel.getRemoveAction(owner).setEnabled(rowSelected);
    }

    final DomainResourcesPanel owner;
}
