package com.elrorio.inet.lb.subsystems.gui;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

class CertificateSelectionHandler implements TreeSelectionListener
{
    final CertificateListPanel owner;


    CertificateSelectionHandler( final CertificateListPanel certificateListPanel )
    {
        this.owner = certificateListPanel;
    }

    public void valueChanged( TreeSelectionEvent event )
    {
        owner.onSelectionChanged( event );
    }
}
