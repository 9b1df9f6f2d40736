package com.elrorio.inet.mft.subsystems.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CopyActionListener implements ActionListener {

    final ClipboardContextMenu menu;

    CopyActionListener(ClipboardContextMenu menu) {
        this.menu = menu;
    }

    public void actionPerformed(ActionEvent e) {
        menu.fireCopy();
    }

}
