package com.elrorio.inet.lb.subsystems.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ClickForwarder implements ActionListener
{
    //~ Instance -------------------------------------------

    private final KeyPairDialog target;

    //~ Constructors ---------------------------------------

    ClickForwarder(KeyPairDialog target)
    {
        this.target = target;
    }

    //~ Methods --------------------------------------------

    public void actionPerformed(ActionEvent event) {
        target.onCancel();
    }
}
