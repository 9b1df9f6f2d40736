package com.elrorio.inet.mft.subsystems.gui.menu.settings.email;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

// OK input box button listener
class DialogOkListener implements ActionListener {

    @Override
    public void actionPerformed(ActionEvent e) {
        dialog.onOk();
    }

    DialogOkListener(TextInputDialog inputDialog) {
        dialog = inputDialog;
    }

    final TextInputDialog dialog;
}
