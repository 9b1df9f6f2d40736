package com.elrorio.inet.mft.subsystems.gui.domain.tradingpartners.as2;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class PanelItemChangeListener implements ItemListener {

    private final TradingPartnerDialog tradingPartnerDialog;

    PanelItemChangeListener(TradingPartnerDialog tradingPartnerDialog) {
        this.tradingPartnerDialog = tradingPartnerDialog;
    }

    @Override
    public void itemStateChanged(ItemEvent e) {
        tradingPartnerDialog.onKeyAliasChanged();
    }
}
