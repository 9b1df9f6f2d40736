package com.elrorio.inet.mft.management.client.gui.domain.accounts;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ConfirmActionListener implements ActionListener {

    final ConfirmDialog owner;

    ConfirmActionListener(ConfirmDialog owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e) {
        owner.confirm();
    }
}
