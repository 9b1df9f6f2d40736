package com.elrorio.inet.mft.management.client.gui;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class ServiceSelectionListener implements ListSelectionListener {
    final DomainServicesPanel2 panel;

    ServiceSelectionListener(DomainServicesPanel2 panel) {
        this.panel = panel;
    }

    public void valueChanged(ListSelectionEvent e) {
        boolean enabled = (DomainServicesPanel2.getServicesTable(this.panel).getSelectedRow() != -1);
        DomainServicesPanel2.getEditAction(this.panel).setEnabled(enabled);
        DomainServicesPanel2.getDeleteAction(this.panel).setEnabled(enabled);
    }
}
