/*
 * Treats a window-closing request as a cancel by calling cancel on the held dialog; other window
 * events keep WindowAdapter's empty defaults.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.tradingpartners;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class DialogCloseAdapter extends WindowAdapter {
    final TradingPartnerDialog dialog;

    DialogCloseAdapter(TradingPartnerDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void windowClosing(WindowEvent windowEvent) {
        dialog.cancel();
    }
}
