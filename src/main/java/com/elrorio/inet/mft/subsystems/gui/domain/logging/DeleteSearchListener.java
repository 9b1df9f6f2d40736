package com.elrorio.inet.mft.subsystems.gui.domain.logging;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DeleteSearchListener implements ActionListener {

    final SearchLogPanel panel;

    DeleteSearchListener(SearchLogPanel panel) {
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent e) {
        this.panel.onDelete();
    }
}
