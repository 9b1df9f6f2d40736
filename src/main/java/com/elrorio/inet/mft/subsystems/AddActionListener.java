package com.elrorio.inet.mft.subsystems;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Add action listener.
 */
class AddActionListener implements ActionListener {

    final TradingPartnerPanel panel;

    AddActionListener(TradingPartnerPanel panel) {
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent actionEvent) {
        panel.onAdd();
    }
}
