package com.elrorio.inet.lb.subsystems;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PrimaryButtonListener implements ActionListener {

    final SubsystemPanel panel;

    PrimaryButtonListener(SubsystemPanel panel) {
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent event) {
        SubsystemPanel.invokeSecondary(panel);
    }
}
