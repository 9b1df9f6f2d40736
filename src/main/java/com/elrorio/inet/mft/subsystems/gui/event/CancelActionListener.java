package com.elrorio.inet.mft.subsystems.gui.event;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CancelActionListener implements ActionListener {

    private final SelectionDialog owner;

    CancelActionListener(SelectionDialog owner) {this.owner = owner;}

    @Override
    public void actionPerformed(ActionEvent e) {
        owner.cancel();
    }
}
