package com.elrorio.inet.mft.management.client.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OwnerActionListener implements ActionListener {

    final AppPreferences owner;

    OwnerActionListener(AppPreferences owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent actionEvent) {
        AppPreferences.handleAction(owner);
    }
}
