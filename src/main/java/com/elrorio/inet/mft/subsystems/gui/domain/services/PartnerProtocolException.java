package com.elrorio.inet.mft.subsystems.gui.domain.services;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PartnerProtocolException implements ActionListener {

    final ServiceButtonPanel panel;

    PartnerProtocolException(ServiceButtonPanel buttonPanel) {
        panel = buttonPanel;
    }

    public void actionPerformed(ActionEvent event) {
        panel.secondAction();
    }
}
