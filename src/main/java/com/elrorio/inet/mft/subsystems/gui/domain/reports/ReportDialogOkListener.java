package com.elrorio.inet.mft.subsystems.gui.domain.reports;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ReportDialogOkListener implements ActionListener {

    final ReportDialog dialog;

    ReportDialogOkListener(ReportDialog _dialog) {
        dialog = _dialog;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        dialog.fireOk();
    }

}
