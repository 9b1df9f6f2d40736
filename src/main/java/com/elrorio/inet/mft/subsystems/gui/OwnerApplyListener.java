package com.elrorio.inet.mft.subsystems.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OwnerApplyListener implements ActionListener {
    final SelectionDialog owner;

    OwnerApplyListener(SelectionDialog owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        owner.onApply();
    }
}
