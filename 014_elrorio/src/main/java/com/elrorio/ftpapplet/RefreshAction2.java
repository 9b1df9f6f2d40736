package com.elrorio.ftpapplet;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RefreshAction2 implements ActionListener
{
    final HostKeyDialog target;

    RefreshAction2(HostKeyDialog target)
    {
        this.target = target;
    }

    public void actionPerformed(ActionEvent e)
    {
        target.refresh();
    }
}
