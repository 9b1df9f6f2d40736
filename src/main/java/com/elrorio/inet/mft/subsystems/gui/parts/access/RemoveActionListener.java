package com.elrorio.inet.mft.subsystems.gui.parts.access;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RemoveActionListener
        implements ActionListener {

    final AccessListPanel accessList;

    RemoveActionListener(AccessListPanel accessList) {
        this.accessList = accessList;
    }

    public void actionPerformed(ActionEvent e) {
        accessList.fireRemove();
    }
}
