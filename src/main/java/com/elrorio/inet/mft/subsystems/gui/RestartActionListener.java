package com.elrorio.inet.mft.subsystems.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RestartActionListener implements ActionListener {

    final DomainStatisticsPanel domainStatisticsPanel;

    RestartActionListener(DomainStatisticsPanel domainStatisticsPanel) {
        this.domainStatisticsPanel = domainStatisticsPanel;
    }

    public void actionPerformed(ActionEvent e) {
        domainStatisticsPanel.restartSelected();
    }
}
