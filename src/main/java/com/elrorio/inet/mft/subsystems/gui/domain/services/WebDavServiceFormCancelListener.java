/*
 * Action listener that forwards every event to the WebDAV service form's cancel handler, ignoring
 * the event itself; the form is fixed at construction.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.services;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class WebDavServiceFormCancelListener implements ActionListener {
    final WebDavServiceForm form;

    WebDavServiceFormCancelListener(WebDavServiceForm form) {
        this.form = form;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        form.onCancel();
    }
}
