package com.elrorio.inet.mft.subsystems.gui.domain.statistics;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class WindowCloseAdapter extends WindowAdapter {

    final CloseSessionDialog dialog;

    WindowCloseAdapter(CloseSessionDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void windowClosing(WindowEvent e) {
        this.dialog.cancel();
    }
}
