package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PrintButtonListener implements ActionListener {


    final KeyListingPanel panel;

    PrintButtonListener(KeyListingPanel keyListingPanel) {
        this.panel = keyListingPanel;
    }

    public void actionPerformed(ActionEvent e) {
        panel.onPrintClicked();
    }
}
