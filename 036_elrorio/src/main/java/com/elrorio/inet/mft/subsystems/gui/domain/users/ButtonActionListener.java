package com.elrorio.inet.mft.subsystems.gui.domain.users;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ButtonActionListener implements ActionListener {

    final UsersPanel owner;

    ButtonActionListener(UsersPanel owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        owner.onAdd();
    }
}
