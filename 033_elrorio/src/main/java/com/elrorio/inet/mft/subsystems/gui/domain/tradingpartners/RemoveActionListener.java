/*
 * Forwards every ActionEvent to removePartner on the TradingPartnersPanel given at construction;
 * the event object itself is never inspected.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.tradingpartners;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RemoveActionListener implements ActionListener {

    final TradingPartnersPanel this$0;

    RemoveActionListener(TradingPartnersPanel panel) {
        this.this$0 = panel;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        this.this$0.removePartner();
    }
}
