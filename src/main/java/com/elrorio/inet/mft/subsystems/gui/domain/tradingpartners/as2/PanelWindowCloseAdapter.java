package com.elrorio.inet.mft.subsystems.gui.domain.tradingpartners.as2;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class PanelWindowCloseAdapter extends WindowAdapter {

    private final TradingPartnerDialog tradingPartnerDialog;

    PanelWindowCloseAdapter(TradingPartnerDialog tradingPartnerDialog) {
        this.tradingPartnerDialog = tradingPartnerDialog;
    }

    @Override
    public void windowClosing(WindowEvent e) {
        tradingPartnerDialog.onHelp();
    }
}
