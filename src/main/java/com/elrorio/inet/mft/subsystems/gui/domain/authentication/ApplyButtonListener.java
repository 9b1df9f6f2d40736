package com.elrorio.inet.mft.subsystems.gui.domain.authentication;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ApplyButtonListener implements ActionListener {

    final AuthenticationPanel panel;

    ApplyButtonListener(AuthenticationPanel panel) {
        this.panel = panel;
            }

    @Override
    public void actionPerformed(ActionEvent e) {
        panel.applySelected();
    }
}
