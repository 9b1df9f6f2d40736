package com.elrorio.inet.mft.management.client.gui;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class ServiceSelectionListener implements ListSelectionListener {
    final ResourcesPanel panel;

    ServiceSelectionListener(final ResourcesPanel panel) {
        this.panel = panel;
    }

    public void valueChanged(final ListSelectionEvent event) {
        boolean selected = ResourcesPanel.getTable(this.panel).getSelectedRow() != -1;
        ResourcesPanel.getRefreshAction(this.panel).setEnabled(selected);
        ResourcesPanel.getEditAction(this.panel).setEnabled(selected);
        ResourcesPanel.getDeleteAction(this.panel).setEnabled(selected);
    }
}
