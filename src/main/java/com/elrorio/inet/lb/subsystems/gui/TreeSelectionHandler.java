package com.elrorio.inet.lb.subsystems.gui;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

class TreeSelectionHandler implements TreeSelectionListener
{
    final AdministratorPanel owner;

    TreeSelectionHandler( final AdministratorPanel owner )
    {
        this.owner = owner;
    }

    public void valueChanged( TreeSelectionEvent event )
    {
        owner.onSelectionChanged( event );
    }
}
