package com.elrorio.inet.mft.management.client.gui;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class ButtonsSelectionListener implements ListSelectionListener {
    final DomainDescriptorPanel owner;

    ButtonsSelectionListener(DomainDescriptorPanel owner1) {
        owner = owner1;
    }

    public void valueChanged(ListSelectionEvent event1) {
        boolean enabled = DomainDescriptorPanel.getServiceTable(owner).getSelectedRow() != -1;

        DomainDescriptorPanel.getEditServiceAction(owner).setEnabled(enabled);
        DomainDescriptorPanel.getDeleteServiceAction(owner).setEnabled(enabled);
    }
}
