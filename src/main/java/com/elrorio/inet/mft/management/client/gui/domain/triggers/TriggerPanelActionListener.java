package com.elrorio.inet.mft.management.client.gui.domain.triggers;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class TriggerPanelActionListener implements ActionListener {

    final TriggerNameDialog controller;

    TriggerPanelActionListener(TriggerNameDialog controller) {
        this.controller = controller;
    }

    public void actionPerformed(ActionEvent e) {
        controller.onOkClicked();
    }
}
