package com.elrorio.inet.mft.subsystems.gui.domain.contacts;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ForwardingActionListener implements ActionListener {

    final ContactsView contactsView;

    ForwardingActionListener(ContactsView contactsView) {
        this.contactsView = contactsView;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        contactsView.onDeleteClicked();
    }
}
