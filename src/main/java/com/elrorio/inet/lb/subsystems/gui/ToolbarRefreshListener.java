package com.elrorio.inet.lb.subsystems.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ToolbarRefreshListener implements ActionListener
{
    final KeyPairDialog owner;


    ToolbarRefreshListener( final KeyPairDialog keyPairDialog )
    {
        this.owner = keyPairDialog;
    }

    public void actionPerformed( ActionEvent evt )
    {
        owner.onReset();
    }
}
