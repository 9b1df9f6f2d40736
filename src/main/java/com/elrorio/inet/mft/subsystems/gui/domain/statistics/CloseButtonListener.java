package com.elrorio.inet.mft.subsystems.gui.domain.statistics;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CloseButtonListener implements ActionListener {

    final ConnectionStatisticsPanel statisticsPanel;

    CloseButtonListener(ConnectionStatisticsPanel statisticsPanel) {
        this.statisticsPanel = statisticsPanel;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        this.statisticsPanel.onCloseClicked();
    }
}
