package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class WindowClosingAdapter extends WindowAdapter 
{
    final KeyActionDialog keyActionDialog;
    
    WindowClosingAdapter(KeyActionDialog keyActionDialog)
    {
        this.keyActionDialog=keyActionDialog;
    }

    @Override
    public void windowClosing(WindowEvent e)
    {
        keyActionDialog.onCancel();
    }
    
}
