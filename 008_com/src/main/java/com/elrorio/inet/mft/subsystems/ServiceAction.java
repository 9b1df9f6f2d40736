package com.elrorio.inet.mft.subsystems;

import com.elrorio.util.Resources;
import com.elrorio.util.gui.elements.ApplicationAction;

import java.awt.event.ActionEvent;

class ServiceAction extends ApplicationAction {

    final ContactsPanel contactsPanel;

    ServiceAction(ContactsPanel contactsPanel, Resources resources, String name) {
        super(resources, name);
        this.contactsPanel = contactsPanel;
    }

    public void actionPerformed(ActionEvent e) {
        contactsPanel.fireAddRequested();
    }
}
