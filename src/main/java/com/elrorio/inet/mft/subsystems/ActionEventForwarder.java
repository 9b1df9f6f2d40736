package com.elrorio.inet.mft.subsystems;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ActionEventForwarder implements ActionListener {

    final ContactActionController target;

    ActionEventForwarder(ContactActionController target) {
        this.target = target;
    }

    public void actionPerformed(ActionEvent e) {
        target.performAction();
    }

}
