package com.elrorio.inet.mft.subsystems.gui.vfs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ParentActionListener implements ActionListener
{
    final ListOwner owner;

    ParentActionListener(ListOwner owner)
    {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e)
    {
        owner.performAction();
    }
}
