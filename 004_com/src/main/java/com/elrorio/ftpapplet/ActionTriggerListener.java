package com.elrorio.ftpapplet;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ActionTriggerListener implements ActionListener {
    final ConfirmDialog4 owner;

    ActionTriggerListener(ConfirmDialog4 owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent ev) {
        owner.onDecline();
    }
}
