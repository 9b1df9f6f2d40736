package com.elrorio.inet.mft.subsystems.gui.domain.connections;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RefreshActionListener implements ActionListener {
    final private ConnectionLimitsPanel panel;

    RefreshActionListener(final ConnectionLimitsPanel panel) {
        this.panel = panel;
    }

    @Override
    public void actionPerformed(final ActionEvent actionEvent) {
        this.panel.onOk();
    }
}
