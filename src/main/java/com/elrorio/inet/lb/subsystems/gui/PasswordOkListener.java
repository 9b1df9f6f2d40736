package com.elrorio.inet.lb.subsystems.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PasswordOkListener implements ActionListener {

    final PasswordDialog owner;

    PasswordOkListener(PasswordDialog owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent event) {
        owner.confirm();
    }

}
