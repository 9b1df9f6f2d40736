package com.elrorio.inet.mft.subsystems;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ServiceActionListener implements ActionListener {

    final TradingPartnerPanel panel;

    ServiceActionListener(TradingPartnerPanel panel) {
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent actionEvent) {
        panel.onAdd();
    }
}
