package com.elrorio.inet.mft.subsystems.gui.domain.bannedfiles;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class TableSelectionListener implements ListSelectionListener {

    final BannedFilesView view;

    TableSelectionListener(BannedFilesView view) {
        this.view = view;
    }

    @Override
    public void valueChanged(ListSelectionEvent e) {
        view.onSelectionChanged();
    }
}
