package com.elrorio.inet.mft.subsystems.gui.menu.settings.email;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class EmailWindowCloseListener extends WindowAdapter {
    EmailWindowCloseListener(TextInputDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void windowClosing(WindowEvent e) {
        dialog.onCancel();
    }

    final TextInputDialog dialog;
}
