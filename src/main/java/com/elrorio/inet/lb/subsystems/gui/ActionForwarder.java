package com.elrorio.inet.lb.subsystems.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ActionForwarder implements ActionListener
{
    //~ Instance -------------------------------------------

    private final InputDialog target;

    //~ Constructors ---------------------------------------

    ActionForwarder(InputDialog target)
    {
        this.target = target;
    }

    //~ Methods --------------------------------------------

    public void actionPerformed(ActionEvent event) {
        target.onOk();
    }
}
