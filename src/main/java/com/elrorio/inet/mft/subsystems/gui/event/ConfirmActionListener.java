package com.elrorio.inet.mft.subsystems.gui.event;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ConfirmActionListener implements ActionListener {

    private final SelectionDialog owner;

    ConfirmActionListener(SelectionDialog owner) {this.owner = owner;}

    @Override
    public void actionPerformed(ActionEvent e) {
        owner.confirmSelection();
    }
}
