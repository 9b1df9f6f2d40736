package com.elrorio.inet.mft.subsystems;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class TradingPartnerDeleteListener
    implements ActionListener {

    final TradingPartnerPanel panel;

    TradingPartnerDeleteListener(TradingPartnerPanel panel) {
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent actionEvent) {
        panel.onDelete();
    }
    
}
