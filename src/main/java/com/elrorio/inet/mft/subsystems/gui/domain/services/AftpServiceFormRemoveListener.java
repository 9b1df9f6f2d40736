/*
 * Action listener that forwards every event to the AFTP service form's remove handler, ignoring
 * the event itself; the form is fixed at construction.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.services;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AftpServiceFormRemoveListener implements ActionListener {
    final AftpServiceForm form;

    AftpServiceFormRemoveListener(AftpServiceForm form) {
        this.form = form;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        form.onRemove();
    }
}
