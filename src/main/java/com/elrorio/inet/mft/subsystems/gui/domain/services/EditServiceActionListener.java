package com.elrorio.inet.mft.subsystems.gui.domain.services;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class EditServiceActionListener implements ActionListener {
    final ServiceSettingsPanel outer;

    EditServiceActionListener(ServiceSettingsPanel outer) {
        this.outer = outer;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        outer.onEdit();
    }
}
