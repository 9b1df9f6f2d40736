package com.elrorio.inet.mft.subsystems.gui.domain.tradingpartners.as2;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class PanelCheckBoxSelectionListener implements ItemListener {

    private final TradingPartnerDialog tradingPartnerDialog;

    PanelCheckBoxSelectionListener(TradingPartnerDialog tradingPartnerDialog) {
        this.tradingPartnerDialog = tradingPartnerDialog;
    }

    @Override
    public void itemStateChanged(ItemEvent e) {
        if (tradingPartnerDialog.keyAliasCheckBox.isSelected()) {
            tradingPartnerDialog.onKeyAliasChanged();
        }
    }
}
