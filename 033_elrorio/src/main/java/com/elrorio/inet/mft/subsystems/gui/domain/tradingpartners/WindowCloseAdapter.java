package com.elrorio.inet.mft.subsystems.gui.domain.tradingpartners;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Notifies the owning partner dialog when its window is closing.
 */
class WindowCloseAdapter extends WindowAdapter {
    final PartnerDialog dialog;

    final PartnerEvent owner;

    WindowCloseAdapter(PartnerDialog dialog) {
        this.dialog = dialog;
        this.owner = null;
    }

    /**
     * Creates an adapter associated with a partner dialog.
     *
     * @param owner partner dialog
     */
    WindowCloseAdapter(PartnerEvent owner) {
        this.dialog = null;
        this.owner = owner;
    }

    @Override
    public void windowClosing(WindowEvent e) {
        // Closing the window goes through the same close call as the action forwarder.
        if (dialog != null) {
            dialog.close();
        } else {
            owner.close();
        }
    }
}
