package com.elrorio.inet.lb.subsystems.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class VariableSelectionConfirmListener implements ActionListener {
    final VariableSelectionDialog owner;

    VariableSelectionConfirmListener(VariableSelectionDialog owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e) {
        owner.confirmSelection();
    }
}
