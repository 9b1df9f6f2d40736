package com.elrorio.inet.mft.subsystems.gui.parts.access;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class EditActionListener
        implements ActionListener {

    final AccessListPanel accessList;

    EditActionListener(AccessListPanel accessList) {
        this.accessList = accessList;
    }

    public void actionPerformed(ActionEvent e) {
        accessList.fireEdit();
    }
}
