package com.elrorio.inet.mft.subsystems.dropzone;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OkListener implements ActionListener {
	final DropZoneDialog dialog;
	
	OkListener(DropZoneDialog dialogWrapper) {
        this.dialog = dialogWrapper;
    }

    public void actionPerformed(ActionEvent e) {
        dialog.onOk();
    }
}
