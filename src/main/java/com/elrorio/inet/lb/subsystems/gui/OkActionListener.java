package com.elrorio.inet.lb.subsystems.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OkActionListener implements ActionListener
{
    //~ Instance -------------------------------------------

    private final AdministratorPanel target;

    //~ Constructors ---------------------------------------

    OkActionListener(AdministratorPanel target)
    {
        this.target = target;
    }

    //~ Methods --------------------------------------------

    public void actionPerformed(ActionEvent event) {
        target.onImportClicked();
    }
}
