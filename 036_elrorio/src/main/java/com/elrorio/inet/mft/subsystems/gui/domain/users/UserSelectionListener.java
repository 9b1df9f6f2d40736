package com.elrorio.inet.mft.subsystems.gui.domain.users;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class UserSelectionListener implements ListSelectionListener {

    final UsersPanel owner;

    UserSelectionListener(UsersPanel owner) {
        this.owner = owner;
    }

    @Override
    public void valueChanged(ListSelectionEvent e) {
        owner.onSelectionChanged();
    }
}
