package com.elrorio.inet.lb.subsystems.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ToolbarActionListener implements ActionListener
{
    final KeyPairDialog owner;


    ToolbarActionListener( final KeyPairDialog keyPairDialog )
    {
        this.owner = keyPairDialog;
    }

    public void actionPerformed( ActionEvent evt )
    {
        owner.onAccept();
    }
}
