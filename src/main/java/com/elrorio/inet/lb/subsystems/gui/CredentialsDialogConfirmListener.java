package com.elrorio.inet.lb.subsystems.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CredentialsDialogConfirmListener implements ActionListener {

    final CredentialsDialog target;

    CredentialsDialogConfirmListener(CredentialsDialog target) {
        this.target = target;
    }

    @Override
    public void actionPerformed(ActionEvent ev) {
        target.onConfirmPressed();
    }
}
