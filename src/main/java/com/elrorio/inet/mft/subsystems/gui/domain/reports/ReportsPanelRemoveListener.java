package com.elrorio.inet.mft.subsystems.gui.domain.reports;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ReportsPanelRemoveListener implements ActionListener {

    final ReportPanel panel;

    ReportsPanelRemoveListener(ReportPanel _panel) {
        panel = _panel;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        panel.onExport();
    }

}
