package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ActionForwarder implements ActionListener
{
    final KeyManagerPanel keyManagerPanel;

    ActionForwarder(KeyManagerPanel keyManagerPanel)
    {
        this.keyManagerPanel = keyManagerPanel;
    }

    public void actionPerformed(ActionEvent event)
    {
        keyManagerPanel.onSavePublicKey();
    }
}
