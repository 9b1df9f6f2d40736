package com.elrorio.inet.mft.management.client.gui;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class SelectionButtonsEnabler implements ListSelectionListener {
    final ServiceTablePanel owner;
    
    SelectionButtonsEnabler(ServiceTablePanel panel) {
        super();
        owner = panel;
    }
    
    public void valueChanged(ListSelectionEvent event) {
        boolean selected = ServiceTablePanel.getTable(owner).getSelectedRow() != -1;
        ServiceTablePanel.getEditButton(owner).setEnabled(selected);
        ServiceTablePanel.getDeleteButton(owner).setEnabled(selected);
        ServiceTablePanel.getPropertiesButton(owner).setEnabled(selected);
    }
}
