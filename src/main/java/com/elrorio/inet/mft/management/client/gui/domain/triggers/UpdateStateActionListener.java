package com.elrorio.inet.mft.management.client.gui.domain.triggers;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class UpdateStateActionListener implements ActionListener {

    final TriggerNameDialog controller;

    UpdateStateActionListener(TriggerNameDialog controller) {
        this.controller = controller;
    }

    public void actionPerformed(ActionEvent e) {
        controller.onCancelClicked();
    }
}
