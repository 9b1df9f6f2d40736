package com.elrorio.inet.mft.subsystems.gui.menu.settings.failover;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class WindowCloseListener extends WindowAdapter {

    final RuleEditDialog dialog;

    WindowCloseListener(RuleEditDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void windowClosing(WindowEvent e) {
        dialog.fireCancel();
    }

}
