package com.elrorio.inet.lb.subsystems.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ActionForwarderJ implements ActionListener {
    final LoginDialog owner;

    ActionForwarderJ(LoginDialog owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent event) {
        owner.confirm();
    }
}
