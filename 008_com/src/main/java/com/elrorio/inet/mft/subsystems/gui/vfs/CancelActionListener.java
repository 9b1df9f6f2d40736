package com.elrorio.inet.mft.subsystems.gui.vfs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CancelActionListener implements ActionListener {
    final FileTransferDialog owner;

    CancelActionListener(FileTransferDialog owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e) {
        owner.onCancel();
    }
}
