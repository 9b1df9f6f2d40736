package com.elrorio.inet.mft.subsystems;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ForwardingActionListener implements ActionListener
{
    final ModeFlags modeFlags;

    ForwardingActionListener(ModeFlags modeFlags)
    {
        this.modeFlags = modeFlags;

    }

    public void actionPerformed(ActionEvent event)
    {
        this.modeFlags.performAction();
    }
}
