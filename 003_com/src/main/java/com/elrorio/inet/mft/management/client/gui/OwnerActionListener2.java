package com.elrorio.inet.mft.management.client.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OwnerActionListener2 implements ActionListener {

    final FieldFocusPanel owner;

    OwnerActionListener2(FieldFocusPanel panel) {
        owner = panel;
    }

    public void actionPerformed(ActionEvent ae) {
        FieldFocusPanel.triggerOk(owner);
    }

}
