package com.elrorio.inet.mft.subsystems.gui.domain.reports;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class ReportTableHeaderMouseListener extends MouseAdapter {

    final ReportPanel owner;

    ReportTableHeaderMouseListener(ReportPanel owner) {
        this.owner = owner;
    }

    public void mouseClicked(MouseEvent e) {
        owner.onHeaderClick(e);
    }
}
