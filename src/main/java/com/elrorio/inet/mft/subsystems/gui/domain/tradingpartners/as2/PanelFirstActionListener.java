package com.elrorio.inet.mft.subsystems.gui.domain.tradingpartners.as2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PanelFirstActionListener implements ActionListener {

    private final TradingPartnerDialog tradingPartnerDialog;

    PanelFirstActionListener(TradingPartnerDialog tradingPartnerDialog) {
        this.tradingPartnerDialog = tradingPartnerDialog;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        tradingPartnerDialog.onSave();
    }
}
