package com.elrorio.inet.mft.subsystems.gui.domain.services;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PartnerListener implements ActionListener {

    final ServiceActionPanel panel;

    PartnerListener(ServiceActionPanel servicePanel) {
        panel = servicePanel;
    }

    public void actionPerformed(ActionEvent event) {
        panel.close();
    }
}
