package com.elrorio.inet.mft.subsystems;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DelegatingActionListener implements ActionListener {

    final ConnectionDialog connectionDialog;

    //~--- constructors -------------------------------------------------------

    DelegatingActionListener(ConnectionDialog connectionDialog) {
        this.connectionDialog = connectionDialog;
    }

    //~--- methods ------------------------------------------------------------

    public void actionPerformed(ActionEvent e) {
        connectionDialog.onTest();
    }
}
