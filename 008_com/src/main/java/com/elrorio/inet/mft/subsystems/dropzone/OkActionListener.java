package com.elrorio.inet.mft.subsystems.dropzone;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OkActionListener implements ActionListener {

    final DropZoneDialog2 dialog;

    OkActionListener(DropZoneDialog2 dialog) {
        this.dialog = dialog;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        dialog.confirm();
    }

}
