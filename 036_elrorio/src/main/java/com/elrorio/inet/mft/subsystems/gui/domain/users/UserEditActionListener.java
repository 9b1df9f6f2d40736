package com.elrorio.inet.mft.subsystems.gui.domain.users;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class UserEditActionListener implements ActionListener {

    final UserActionsPanel owner;

    UserEditActionListener(UserActionsPanel owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent evt) {
        owner.onEdit();
    }
}
