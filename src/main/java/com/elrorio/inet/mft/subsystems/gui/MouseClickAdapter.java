package com.elrorio.inet.mft.subsystems.gui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class MouseClickAdapter extends MouseAdapter {

    final DomainStatisticsPanel domainStatisticsPanel;

    MouseClickAdapter(DomainStatisticsPanel domainStatisticsPanel) {
        this.domainStatisticsPanel = domainStatisticsPanel;
    }

    public void mouseClicked(MouseEvent e) {
        domainStatisticsPanel.handleTableMouse(e);
    }
}
