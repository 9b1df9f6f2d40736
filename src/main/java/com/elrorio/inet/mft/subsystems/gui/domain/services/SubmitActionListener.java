package com.elrorio.inet.mft.subsystems.gui.domain.services;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SubmitActionListener implements ActionListener {

    final AftpServiceForm form;

    SubmitActionListener(AftpServiceForm form) {
        this.form = form;
    }

    public void actionPerformed(ActionEvent event) {
        form.submit();
    }
}
