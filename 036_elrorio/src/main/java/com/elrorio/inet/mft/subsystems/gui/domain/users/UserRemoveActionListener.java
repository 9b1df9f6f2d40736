package com.elrorio.inet.mft.subsystems.gui.domain.users;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class UserRemoveActionListener implements ActionListener {

    final UserActionsPanel owner;

    UserRemoveActionListener(UserActionsPanel owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent evt) {
        owner.onRemove();
    }
}
