package com.elrorio.inet.mft.subsystems;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class BrowseActionListener implements ActionListener {

    BrowseActionListener(ConnectionDialog connectionDialog) {
        owner = connectionDialog;
    }

    public void actionPerformed(ActionEvent actionevent) {
        owner.onBrowse();
    }

    final ConnectionDialog owner;
}
