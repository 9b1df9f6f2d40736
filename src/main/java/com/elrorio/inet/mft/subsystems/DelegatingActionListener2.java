package com.elrorio.inet.mft.subsystems;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DelegatingActionListener2 implements ActionListener {
    final TradingPartnersPanel tradingPartnersPanel;

    /*package*/ DelegatingActionListener2(TradingPartnersPanel tradingPartnersPanel) {
        this.tradingPartnersPanel = tradingPartnersPanel;
    }

    public void actionPerformed(ActionEvent e) {
        tradingPartnersPanel.onEdit();
    }
}
