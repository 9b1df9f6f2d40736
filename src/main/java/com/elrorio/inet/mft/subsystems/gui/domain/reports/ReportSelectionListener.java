package com.elrorio.inet.mft.subsystems.gui.domain.reports;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class ReportSelectionListener implements ListSelectionListener {

    final ReportPanel panel;

    ReportSelectionListener(ReportPanel _reportListener) {
        panel = _reportListener;
    }

    @Override
    public void valueChanged(ListSelectionEvent event) {
        panel.updateButtonStates();
    }
}
