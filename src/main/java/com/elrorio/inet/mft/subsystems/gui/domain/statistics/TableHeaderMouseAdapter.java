package com.elrorio.inet.mft.subsystems.gui.domain.statistics;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class TableHeaderMouseAdapter extends MouseAdapter {

    final ConnectionStatisticsPanel panel;

    TableHeaderMouseAdapter(ConnectionStatisticsPanel panel) {
        this.panel = panel;
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        this.panel.onHeaderClicked(e);
    }
}
