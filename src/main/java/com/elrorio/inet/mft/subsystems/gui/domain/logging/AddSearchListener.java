package com.elrorio.inet.mft.subsystems.gui.domain.logging;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AddSearchListener implements ActionListener {

    final SearchLogPanel panel;

    AddSearchListener(SearchLogPanel panel) {
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent e) {
        this.panel.onAdd();
    }
}
