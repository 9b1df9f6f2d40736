package com.elrorio.inet.mft.subsystems.gui.domain.tradingpartners.as2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PanelThirdActionListener implements ActionListener {

    private final TradingPartnerDialog tradingPartnerDialog;

    PanelThirdActionListener(TradingPartnerDialog tradingPartnerDialog) {
        this.tradingPartnerDialog = tradingPartnerDialog;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        tradingPartnerDialog.onTest();
    }
}
