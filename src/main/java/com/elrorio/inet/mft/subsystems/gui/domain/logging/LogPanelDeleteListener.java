package com.elrorio.inet.mft.subsystems.gui.domain.logging;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class LogPanelDeleteListener implements ActionListener {

    final LogSearchListPanel logPanel;

    LogPanelDeleteListener(LogSearchListPanel logPanel) {
        this.logPanel = logPanel;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        logPanel.onDelete();
    }
}
