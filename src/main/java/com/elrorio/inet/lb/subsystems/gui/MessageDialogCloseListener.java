package com.elrorio.inet.lb.subsystems.gui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class MessageDialogCloseListener extends WindowAdapter
{
    final MessageDialog2 owner;

    MessageDialogCloseListener(MessageDialog2 dialog)
    {
        super();
        owner = dialog;
    }

    @Override
    public void windowClosing(WindowEvent event)
    {
        owner.onClose();
    }
}
