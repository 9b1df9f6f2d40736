package com.elrorio.inet.mft.subsystems.gui.domain.tradingpartners;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Notifies the owning partner dialog when its window is closing.
 */
class WindowCloseAdapter extends WindowAdapter {

    final PartnerEvent owner;

    /**
     * Creates an adapter associated with a partner dialog.
     *
     * @param owner partner dialog
     */
    WindowCloseAdapter(PartnerEvent owner) {
        this.owner = owner;
    }

    @Override
    public void windowClosing(WindowEvent e) {
        owner.close();
    }
}
