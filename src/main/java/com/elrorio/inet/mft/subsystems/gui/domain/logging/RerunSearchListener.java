package com.elrorio.inet.mft.subsystems.gui.domain.logging;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RerunSearchListener implements ActionListener {

    final SearchLogPanel panel;

    RerunSearchListener(SearchLogPanel panel) {
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent e) {
        this.panel.onRerun();
    }
}
