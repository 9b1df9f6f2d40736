package com.elrorio.inet.mft.subsystems.gui.domain.reports;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ReportPanelRerunListener implements ActionListener {

    final ReportPanel owner;

    ReportPanelRerunListener(ReportPanel owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e) {
        owner.onRun();

    }
}
