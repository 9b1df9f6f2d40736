package com.elrorio.inet.lb.subsystems.gui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class VariableSelectionCloseListener
    extends WindowAdapter
{

    final VariableSelectionDialog owner;

    VariableSelectionCloseListener(VariableSelectionDialog variableselectiondialog)
    {
        super();
        owner = variableselectiondialog;
    }

    @Override
    public void windowClosing(WindowEvent windowevent)
    {
        owner.cancelSelection();
    }
}
