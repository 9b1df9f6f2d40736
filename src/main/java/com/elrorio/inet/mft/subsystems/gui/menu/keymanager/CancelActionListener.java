package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CancelActionListener implements ActionListener
{
    final KeyEntryDialog3 keyEntryDialog3;

    CancelActionListener(KeyEntryDialog3 keyEntryDialog3)
    {
        this.keyEntryDialog3 = keyEntryDialog3;
    }

    public void actionPerformed(ActionEvent event)
    {
        keyEntryDialog3.cancel();
    }
}
