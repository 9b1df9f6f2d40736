package com.elrorio.inet.mft.subsystems;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ToolbarActionListener implements ActionListener {

    final ConnectionDialog2 panel;

    ToolbarActionListener(ConnectionDialog2 connectionDialog) {
        panel = connectionDialog;
    }

    public void actionPerformed(ActionEvent e) {
        panel.onHelp();
    }
}
