package com.elrorio.inet.mft.subsystems.gui.domain.services;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RetryActionListener
implements ActionListener {
    final DomainPanel panel;

    RetryActionListener(DomainPanel panel) {
        this.panel = panel;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        this.panel.retry();
    }
}
