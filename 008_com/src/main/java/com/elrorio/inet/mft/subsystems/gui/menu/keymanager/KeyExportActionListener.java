package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class KeyExportActionListener implements ActionListener
{
    final KeyExportHandler keyExportHandler;

    KeyExportActionListener(KeyExportHandler keyExportHandler)
    {
        this.keyExportHandler = keyExportHandler;
    }

    public void actionPerformed(ActionEvent event)
    {
        keyExportHandler.onActionPerformed();
    }
}
