package com.elrorio.inet.mft.subsystems.gui.domain.bannedfiles;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AddButtonListener implements ActionListener {

    final BannedFilesView view;

    AddButtonListener(BannedFilesView view) {
        this.view = view;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        view.onAddClicked();
    }
}
