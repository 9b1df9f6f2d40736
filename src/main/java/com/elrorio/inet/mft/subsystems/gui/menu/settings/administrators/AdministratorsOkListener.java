package com.elrorio.inet.mft.subsystems.gui.menu.settings.administrators;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AdministratorsOkListener implements ActionListener {
    final AdministratorDialog owner;
    

    AdministratorsOkListener(AdministratorDialog owner) {
        this.owner = owner;
    }

    
    public void actionPerformed(ActionEvent e) {
        owner.onCancel();
    }
}
