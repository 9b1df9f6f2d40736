package com.elrorio.inet.mft.subsystems.gui.domain.logging;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class LogPanelExportListener implements ActionListener {

    final LogSearchListPanel logPanel;

    LogPanelExportListener(LogSearchListPanel logPanel) {
        this.logPanel = logPanel;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        logPanel.onExport();
    }
}
