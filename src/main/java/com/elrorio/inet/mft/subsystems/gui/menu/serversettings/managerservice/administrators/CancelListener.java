package com.elrorio.inet.mft.subsystems.gui.menu.serversettings.managerservice.administrators;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CancelListener implements ActionListener {

    final AdministratorForm form;

    CancelListener(AdministratorForm form) {
        this.form = form;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        form.cancel();
    }
}
