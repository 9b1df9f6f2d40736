package com.elrorio.inet.mft.subsystems.gui.variable;

import javax.swing.AbstractListModel;

class VariableListModel extends AbstractListModel {

    final String[] variables;

    VariableListModel(String[] variables) {
        this.variables = variables;
    }

    @Override
    public int getSize() {
        return variables.length;
    }

    @Override
    public Object getElementAt(int index) {
        return variables[index];
    }
}
