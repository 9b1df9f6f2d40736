package com.elrorio.inet.mft.subsystems;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class ContactSelectionListener implements ListSelectionListener {

    final ContactPanel contactPanel;

    ContactSelectionListener(ContactPanel contactPanel) {
        this.contactPanel = contactPanel;
    }

    public void valueChanged(ListSelectionEvent event) {
        contactPanel.updateButtonStates();
    }

}
