package com.elrorio.inet.mft.subsystems.gui.domain.bannedfiles;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DeleteButtonListener implements ActionListener {

    final BannedFilesView view;

    DeleteButtonListener(BannedFilesView view) {
        this.view = view;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        view.onDeleteClicked();
    }
}
