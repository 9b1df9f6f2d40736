package com.elrorio.ftpapplet;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class BrowseAction implements ActionListener {
    final KeyStoreDialog dialog;

    BrowseAction(KeyStoreDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void actionPerformed(ActionEvent actionEvent) {
        dialog.browseFile();
    }
}
