package com.elrorio.inet.lb.subsystems.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class InputDialogApplyListener implements ActionListener {
    final InputDialog owner;

    InputDialogApplyListener(InputDialog owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e) {
        owner.onApply();
    }
}
