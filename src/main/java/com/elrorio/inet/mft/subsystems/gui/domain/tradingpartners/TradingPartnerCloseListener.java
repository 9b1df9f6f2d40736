package com.elrorio.inet.mft.subsystems.gui.domain.tradingpartners;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class TradingPartnerCloseListener implements ActionListener {

    final TradingPartnerListPanel panel;

    TradingPartnerCloseListener(TradingPartnerListPanel panel) {
        this.panel = panel;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        panel.onCopy();
    }
}
