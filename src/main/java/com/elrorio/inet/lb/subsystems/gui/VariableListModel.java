package com.elrorio.inet.lb.subsystems.gui;

import com.elrorio.inet.loadbalancer.Variable;

import javax.swing.AbstractListModel;

class VariableListModel extends AbstractListModel
{
    final Variable[] variables;
    final VariableSelectionDialog dialog;

    VariableListModel( final VariableSelectionDialog variableSelectionDialog, final Variable[] variables )
    {
        this.dialog = variableSelectionDialog;
        this.variables = variables;
    }

    public int getSize()
    {
        return variables.length;
    }

    public Object getElementAt( int index )
    {
        return variables[ index ];
    }
}
