package com.elrorio.inet.lb.subsystems.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ActionCallbackListener implements ActionListener {

    final MaskListPanel owner;

    ActionCallbackListener(MaskListPanel owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent actionevent) {
        owner.editMask();
    }

}
