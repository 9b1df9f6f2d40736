package com.elrorio.ftpapplet;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DelegatingActionListener implements ActionListener {
    final FileTreeDialog owner;

    DelegatingActionListener(FileTreeDialog fileTreeDialog) {
        owner = fileTreeDialog;
    }

    @Override
    public void actionPerformed(ActionEvent actionevent) {
        owner.handleEvent(actionevent);
    }
}
