package com.elrorio.inet.mft.subsystems.gui.domain.services;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ServiceWizardPanelCancelListener implements ActionListener {
    final ServiceWizardPanel view;

    ServiceWizardPanelCancelListener( ServiceWizardPanel view ) {
        this.view = view;
    }

    @Override
    public
    void actionPerformed( ActionEvent event ) {
        view.onCancel();
    }

}
