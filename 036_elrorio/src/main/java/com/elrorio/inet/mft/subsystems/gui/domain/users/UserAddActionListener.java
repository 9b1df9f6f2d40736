package com.elrorio.inet.mft.subsystems.gui.domain.users;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class UserAddActionListener implements ActionListener {

    final UserActionsPanel owner;

    UserAddActionListener(UserActionsPanel owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent evt) {
        owner.onAdd();
    }
}
