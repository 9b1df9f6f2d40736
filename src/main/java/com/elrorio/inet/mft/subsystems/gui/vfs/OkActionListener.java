package com.elrorio.inet.mft.subsystems.gui.vfs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OkActionListener implements ActionListener
{
    final SelectionDialog owner;

    OkActionListener(SelectionDialog owner)
    {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e)
    {
        owner.onOk();
    }
}
