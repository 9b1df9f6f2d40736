package com.elrorio.inet.mft.subsystems.gui.domain.contacts;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AddActionListener implements ActionListener {

    final ContactsView view;

    AddActionListener(ContactsView view) {
        this.view = view;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        view.onAddClicked();
    }
}
