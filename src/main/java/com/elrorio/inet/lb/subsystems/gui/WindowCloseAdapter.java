package com.elrorio.inet.lb.subsystems.gui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class WindowCloseAdapter extends WindowAdapter
{
    final NavigationDialog owner;

    WindowCloseAdapter( final NavigationDialog owner )
    {
        this.owner = owner;
    }

    @Override
    public void windowClosing( WindowEvent event )
    {
        NavigationDialog.invokeCancel( owner );
    }
}
