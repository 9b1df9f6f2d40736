package com.elrorio.inet.mft.management.client.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OwnerActionListener implements ActionListener {

    final AccountsPanel owner;

    OwnerActionListener(AccountsPanel owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent ae) {
        AccountsPanel.copyAccountOf(owner);
    }
}
