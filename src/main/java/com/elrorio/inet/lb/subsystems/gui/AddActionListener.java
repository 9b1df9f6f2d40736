package com.elrorio.inet.lb.subsystems.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AddActionListener implements ActionListener
{
    //~ Instance -------------------------------------------

    private final CertificateListPanel target;

    //~ Constructors ---------------------------------------

    AddActionListener(CertificateListPanel target)
    {
        this.target = target;
    }

    //~ Methods --------------------------------------------

    public void actionPerformed(ActionEvent e) {
        target.onAdd();
    }
}
