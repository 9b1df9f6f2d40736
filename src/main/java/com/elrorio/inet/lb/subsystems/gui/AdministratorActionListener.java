package com.elrorio.inet.lb.subsystems.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AdministratorActionListener
    implements ActionListener
{
    final AdministratorPanel2 owner;

    AdministratorActionListener(AdministratorPanel2 aadministratorpanel2)
    {
        owner = aadministratorpanel2;
    }

    public void actionPerformed(ActionEvent actionevent)
    {
        owner.onDelete();
    }
}
