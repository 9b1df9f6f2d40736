package com.elrorio.inet.mft.subsystems.gui.event;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SubmitActionListener implements ActionListener {

    private final SelectionDialog owner;

    SubmitActionListener(SelectionDialog owner) {this.owner = owner;}

    @Override
    public void actionPerformed(ActionEvent e) {
        owner.submitSelection();
    }
}
