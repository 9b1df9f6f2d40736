package com.elrorio.inet.lb.subsystems.gui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class AboutDialogCloseListener
    extends WindowAdapter
{

    final AboutDialog owner;

    AboutDialogCloseListener(AboutDialog aboutdialog)
    {
        super();
        owner = aboutdialog;
    }

    @Override
    public void windowClosing(WindowEvent windowevent)
    {
        owner.dismiss();
    }
}
