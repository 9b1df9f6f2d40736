package com.elrorio.inet.mft.subsystems.gui.domain.statistics;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class SelectionChangeListener implements ListSelectionListener {

    final ConnectionStatisticsPanel statisticsPanel;

    SelectionChangeListener(ConnectionStatisticsPanel statisticsPanel) {
        this.statisticsPanel = statisticsPanel;
    }

    @Override
    public void valueChanged(ListSelectionEvent e) {
        this.statisticsPanel.updateButtonState();
    }
}
