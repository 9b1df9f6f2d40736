package com.elrorio.inet.mft.subsystems.gui.domain.tradingpartners;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class TableSelectionListener implements ListSelectionListener {

    final TradingPartnerListPanel panel;

    TableSelectionListener(TradingPartnerListPanel panel) {
        this.panel = panel;
    }

    @Override
    public void valueChanged(ListSelectionEvent e) {
        panel.onSelectionChanged();
    }
}
