package com.elrorio.inet.lb.subsystems.gui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class OwnerCloseListener
    extends WindowAdapter
{

    final RadioChoiceDialog owner;

    OwnerCloseListener(RadioChoiceDialog radiochoicedialog)
    {
        super();
        owner = radiochoicedialog;
    }

    @Override
    public void windowClosing(WindowEvent windowevent)
    {
        owner.cancel();
    }
}
