package com.elrorio.inet.lb.subsystems.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DismissActionListener implements ActionListener
{
    //~ Instance -------------------------------------------

    private final NavigationDialog target;

    //~ Constructors ---------------------------------------

    DismissActionListener(NavigationDialog target)
    {
        this.target = target;
    }

    //~ Methods --------------------------------------------

    public void actionPerformed(ActionEvent e) {
        NavigationDialog.invokeDismiss(target);
    }
}
