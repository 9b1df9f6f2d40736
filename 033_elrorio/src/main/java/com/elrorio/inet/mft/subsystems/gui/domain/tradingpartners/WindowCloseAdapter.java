package com.elrorio.inet.mft.subsystems.gui.domain.tradingpartners;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class WindowCloseAdapter extends WindowAdapter {
    final PartnerDialog dialog;

    WindowCloseAdapter(PartnerDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void windowClosing(WindowEvent e) {
        // Closing the window goes through the same close call as the action forwarder.
        dialog.close();
    }
}
