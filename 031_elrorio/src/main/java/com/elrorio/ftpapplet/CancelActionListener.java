package com.elrorio.ftpapplet;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CancelActionListener implements ActionListener {

    final CertificateDialog certificateDialog;

    CancelActionListener(final CertificateDialog certificateDialog) {
        this.certificateDialog = certificateDialog;
    }

    @Override
    public void actionPerformed(final ActionEvent e) {
        certificateDialog.context.setState(3);
        certificateDialog.closeDialog();
    }
}
