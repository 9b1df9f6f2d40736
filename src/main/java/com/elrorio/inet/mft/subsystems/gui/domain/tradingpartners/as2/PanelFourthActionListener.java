package com.elrorio.inet.mft.subsystems.gui.domain.tradingpartners.as2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PanelFourthActionListener implements ActionListener {

    private final TradingPartnerDialog tradingPartnerDialog;

    PanelFourthActionListener(TradingPartnerDialog tradingPartnerDialog) {
        this.tradingPartnerDialog = tradingPartnerDialog;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        tradingPartnerDialog.onHelp();
    }
}
