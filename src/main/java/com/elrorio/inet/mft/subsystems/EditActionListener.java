package com.elrorio.inet.mft.subsystems;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Edit action listener.
 */
class EditActionListener implements ActionListener {

    final TradingPartnerPanel panel;

    EditActionListener(TradingPartnerPanel panel) {
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent actionEvent) {
        panel.onEdit();
    }
}
