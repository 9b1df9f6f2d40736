package com.elrorio.inet.mft.subsystems;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ActionForwarder implements ActionListener {

    final UiConstants target;

    ActionForwarder(UiConstants target) {
        this.target = target;
    }

    public void actionPerformed(ActionEvent e) {
        target.handleAction();
    }
}
