package com.elrorio.inet.mft.management.client.gui.domain.accounts;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DialogButtonListener
        implements ActionListener {

    final AccountDetailsDialog owner;

    DialogButtonListener(AccountDetailsDialog owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e) {
        owner.notifyOk();
    }

}
