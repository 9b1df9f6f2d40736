package com.elrorio.inet.mft.subsystems.gui.domain.contacts;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class TableSelectionListener implements ListSelectionListener {

    final ContactsView view;

    TableSelectionListener(ContactsView view) {
        this.view = view;
    }

    @Override
    public void valueChanged(ListSelectionEvent e) {
        view.updateButtonState();
    }
}
