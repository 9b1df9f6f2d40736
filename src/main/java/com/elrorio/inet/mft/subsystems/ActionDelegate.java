package com.elrorio.inet.mft.subsystems;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ActionDelegate implements ActionListener {

    final ItemSelectionDialog owner;

    ActionDelegate(ItemSelectionDialog owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent actionevent) {
        owner.onApply();
    }
}
