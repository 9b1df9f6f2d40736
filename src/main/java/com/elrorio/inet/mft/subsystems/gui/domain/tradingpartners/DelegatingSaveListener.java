/*
 * Action listener that turns every action event into a save call on the TradingPartnerDialog it
 * holds, ignoring the event itself.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.tradingpartners;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DelegatingSaveListener implements ActionListener {
    final TradingPartnerDialog dialog;

    DelegatingSaveListener(TradingPartnerDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void actionPerformed(ActionEvent actionEvent) {
        dialog.save();
    }
}
