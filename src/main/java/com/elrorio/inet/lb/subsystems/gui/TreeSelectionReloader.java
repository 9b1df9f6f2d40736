package com.elrorio.inet.lb.subsystems.gui;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

class TreeSelectionReloader implements TreeSelectionListener
{
    final NavigationDialog owner;


    TreeSelectionReloader( final NavigationDialog navigationDialog )
    {
        this.owner = navigationDialog;
    }

    public void valueChanged( TreeSelectionEvent evt )
    {
        NavigationDialog.invokeAccept( owner );
    }
}
