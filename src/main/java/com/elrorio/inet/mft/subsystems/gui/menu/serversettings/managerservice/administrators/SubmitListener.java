package com.elrorio.inet.mft.subsystems.gui.menu.serversettings.managerservice.administrators;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SubmitListener implements ActionListener {

    final AdministratorForm form;

    SubmitListener(AdministratorForm form) {
        this.form = form;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        form.submit();
    }
}
