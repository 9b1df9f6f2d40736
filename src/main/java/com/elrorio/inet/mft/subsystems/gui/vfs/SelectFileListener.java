package com.elrorio.inet.mft.subsystems.gui.vfs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SelectFileListener implements ActionListener {
    final VirtualFileDialog dialog;

    SelectFileListener(VirtualFileDialog dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent e) {
        dialog.onSelectFile();
    }
}
