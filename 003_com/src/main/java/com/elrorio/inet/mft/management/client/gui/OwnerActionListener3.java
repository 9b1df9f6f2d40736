package com.elrorio.inet.mft.management.client.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OwnerActionListener3 implements ActionListener {

    final TriggerEditorPanel2 owner;

    OwnerActionListener3(TriggerEditorPanel2 owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e) {
        owner.runSelectedTrigger();
    }
}
