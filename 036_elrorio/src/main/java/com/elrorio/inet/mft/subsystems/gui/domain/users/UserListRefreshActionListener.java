package com.elrorio.inet.mft.subsystems.gui.domain.users;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class UserListRefreshActionListener implements ActionListener {

    final UserListPanel owner;

    UserListRefreshActionListener(UserListPanel owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent evt) {
        owner.onRefresh();
    }
}
