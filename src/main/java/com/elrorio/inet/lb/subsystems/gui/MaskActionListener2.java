package com.elrorio.inet.lb.subsystems.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MaskActionListener2
    implements ActionListener
{
    final MaskListPanel owner;

    MaskActionListener2(MaskListPanel maskpanel)
    {
        owner = maskpanel;
    }

    public void actionPerformed(ActionEvent actionevent)
    {
        owner.removeMask();
    }
}
