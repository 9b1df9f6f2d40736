package com.elrorio.inet.mft.subsystems.gui;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class SpaceKeyAdapter extends KeyAdapter {

    final DomainStatisticsPanel domainStatisticsPanel;

    SpaceKeyAdapter(DomainStatisticsPanel domainStatisticsPanel) {
        this.domainStatisticsPanel = domainStatisticsPanel;
    }

    public void keyTyped(KeyEvent e) {
        if (e.getKeyChar() != ' ')
            return;

        domainStatisticsPanel.deleteSelected();
    }
}
