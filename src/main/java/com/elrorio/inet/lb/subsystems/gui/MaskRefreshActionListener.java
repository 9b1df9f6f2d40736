package com.elrorio.inet.lb.subsystems.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MaskRefreshActionListener
    implements ActionListener
{
    final MaskListPanel owner;

    MaskRefreshActionListener(MaskListPanel maskpanel)
    {
        owner = maskpanel;
    }

    public void actionPerformed(ActionEvent actionevent)
    {
        owner.addMask();
    }
}
