package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.inet.mft.management.client.gui.certificates.ExportKeyPairPanel;
import com.elrorio.util.event.EventContext;

import javax.swing.JButton;

public class ContextButton extends JButton
{
    public ContextButton(EventContext context, EventContext context2, ExportKeyPairPanel panel)
    {
        super(new CreateKeyPairAction(context, context2, panel));
        new KeyPairEventHandler(context2);
    }
    
    public static int count = 0;
}
