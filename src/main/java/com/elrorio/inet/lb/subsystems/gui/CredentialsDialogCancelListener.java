package com.elrorio.inet.lb.subsystems.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CredentialsDialogCancelListener implements ActionListener {

    final CredentialsDialog target;

    CredentialsDialogCancelListener(CredentialsDialog target) {
        this.target = target;
    }

    @Override
    public void actionPerformed(ActionEvent ev) {
        target.onCancelPressed();
    }
}
