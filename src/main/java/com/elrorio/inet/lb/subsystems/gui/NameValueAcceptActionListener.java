package com.elrorio.inet.lb.subsystems.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class NameValueAcceptActionListener implements ActionListener {
    final NameValueDialog owner;

    NameValueAcceptActionListener(NameValueDialog owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e) {
        owner.onAccept();
    }
}
