package com.elrorio.inet.mft.subsystems.gui.vfs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DirectoryModeListener implements ActionListener {
    final VirtualFileDialog dialog;

    DirectoryModeListener(VirtualFileDialog dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent e) {
        dialog.onDirectoryMode();
    }
}
