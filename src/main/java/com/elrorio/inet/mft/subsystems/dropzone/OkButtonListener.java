package com.elrorio.inet.mft.subsystems.dropzone;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OkButtonListener implements ActionListener {

    final DropZoneDialog2 dialog;

    OkButtonListener(DropZoneDialog2 d) {
        dialog = d;
    }

    public void actionPerformed(ActionEvent actionEvent) {
        dialog.confirm();
    }
}
