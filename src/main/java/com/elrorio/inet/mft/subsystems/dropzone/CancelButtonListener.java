package com.elrorio.inet.mft.subsystems.dropzone;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CancelButtonListener implements ActionListener {

    final DropZoneDialog2 dialog;

    CancelButtonListener(DropZoneDialog2 d) {
        dialog = d;
    }

    public void actionPerformed(ActionEvent e) {
        dialog.cancel();
    }
}
