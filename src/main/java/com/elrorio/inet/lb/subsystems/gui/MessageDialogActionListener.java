package com.elrorio.inet.lb.subsystems.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MessageDialogActionListener implements ActionListener {

    final MessageDialog2 owner;

    MessageDialogActionListener(MessageDialog2 owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e) {
        owner.onClose();
    }

}
