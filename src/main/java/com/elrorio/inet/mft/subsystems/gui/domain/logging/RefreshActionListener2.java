package com.elrorio.inet.mft.subsystems.gui.domain.logging;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RefreshActionListener2 implements ActionListener {
    final LogSearchPanel logSearchPanel;

    RefreshActionListener2(LogSearchPanel logSearchPanel) {
        this.logSearchPanel = logSearchPanel;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        logSearchPanel.onExport();
    }


}
