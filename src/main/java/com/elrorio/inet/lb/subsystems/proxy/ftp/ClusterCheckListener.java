package com.elrorio.inet.lb.subsystems.proxy.ftp;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class ClusterCheckListener implements ItemListener
{

    final FtpServiceEditorPanel panel;

    ClusterCheckListener( FtpServiceEditorPanel panel )
    {
        this.panel = panel;
    }

    public void itemStateChanged( ItemEvent event )
    {
        FtpServiceEditorPanel.onClusterToggled( panel, event.getStateChange() == 1 );
    }
}
