package com.elrorio.inet.mft.subsystems.gui.menu.serversettings.failover;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ApplyListener
        implements ActionListener
{
    final FailoverPanel panel;

    ApplyListener(FailoverPanel panel)
    {
        this.panel = panel;
    }

    @Override
    public void actionPerformed(ActionEvent event)
    {
        panel.apply();
    }
}
