/*
 * Action listener that answers every button action by calling the connection dialog's cancel
 * handler, whichever button fired it.
 */
package com.elrorio.inet.mft.subsystems;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards button actions to the connection dialog.
 */
class ButtonListener implements ActionListener {
    final ConnectionDialog dialog;

    ButtonListener(ConnectionDialog dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent e) {
        dialog.onCancel();
    }
}
