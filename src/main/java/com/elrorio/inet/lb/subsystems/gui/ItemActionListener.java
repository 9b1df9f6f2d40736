package com.elrorio.inet.lb.subsystems.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ItemActionListener implements ActionListener
{
    final RadioChoiceDialog owner;


    ItemActionListener( final RadioChoiceDialog radioChoiceDialog )
    {
        this.owner = radioChoiceDialog;
    }

    public void actionPerformed( ActionEvent evt )
    {
        owner.cancel();
    }
}
