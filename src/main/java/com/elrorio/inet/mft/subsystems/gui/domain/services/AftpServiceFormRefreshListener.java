/*
 * Action listener that forwards every event to the AFTP service form's refresh handler, ignoring
 * the event itself; the form is fixed at construction.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.services;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AftpServiceFormRefreshListener implements ActionListener {
    final AftpServiceForm form;

    AftpServiceFormRefreshListener(AftpServiceForm form) {
        this.form = form;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        form.onRefresh();
    }
}
