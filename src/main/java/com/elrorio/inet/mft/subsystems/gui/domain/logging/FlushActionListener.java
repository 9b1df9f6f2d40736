package com.elrorio.inet.mft.subsystems.gui.domain.logging;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class FlushActionListener implements ActionListener {
    final LogSearchPanel logSearchPanel;

    FlushActionListener(LogSearchPanel logSearchPanel) {
        this.logSearchPanel = logSearchPanel;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        logSearchPanel.showResults();
    }


}
