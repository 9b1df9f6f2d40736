package com.elrorio.inet.mft.subsystems.gui.menu.settings.email;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Cancel input box button listener */
class DialogCancelListener implements ActionListener {
    final TextInputDialog dialog;

    public void actionPerformed(ActionEvent actionevent) {
        dialog.onCancel();
    }

    DialogCancelListener(TextInputDialog textinputdialog) {
        dialog = textinputdialog;
    }
}
