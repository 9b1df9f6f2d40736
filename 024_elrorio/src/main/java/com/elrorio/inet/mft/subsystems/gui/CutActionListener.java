package com.elrorio.inet.mft.subsystems.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CutActionListener implements ActionListener {

    final ClipboardContextMenu menu;

    CutActionListener(ClipboardContextMenu menu) {
        this.menu = menu;
    }

    public void actionPerformed(ActionEvent e) {
        menu.fireCut();
    }

}
