package com.elrorio.inet.mft.management.client.gui;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class ServiceSelectionListener implements ListSelectionListener {

    final DirectoryMonitorsPanel owner;

    ServiceSelectionListener(DirectoryMonitorsPanel owner) {
      this.owner = owner;
    }
    
    public void valueChanged(ListSelectionEvent e) {
        boolean selected = DirectoryMonitorsPanel.getTable(this.owner).getSelectedRow() != -1;
        DirectoryMonitorsPanel.getEditAction(this.owner).setEnabled(selected);
        DirectoryMonitorsPanel.getRemoveAction(this.owner).setEnabled(selected);
        DirectoryMonitorsPanel.getRefreshAction(this.owner).setEnabled(selected);
    }

}
