package com.elrorio.inet.mft.subsystems.gui.variable;

import javax.swing.AbstractListModel;

class ItemListModel extends AbstractListModel {

    final String[] items;
    final VariableSelectionDialog dialog;

    ItemListModel(VariableSelectionDialog dialog, String[] items) {
        this.dialog = dialog;
        this.items = items;
    }

    public int getSize() {
        return items.length;
    }

    public Object getElementAt(int index) {
        return items[index];
    }
}
