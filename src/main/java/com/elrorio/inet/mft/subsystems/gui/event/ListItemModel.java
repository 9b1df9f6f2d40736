package com.elrorio.inet.mft.subsystems.gui.event;

import java.util.List;

import javax.swing.AbstractListModel;

class ListItemModel extends AbstractListModel {

    final List items;
    final SelectionDialog owner;

    ListItemModel(SelectionDialog dialog, List list) {
        super();
        owner = dialog;
        items = list;
    }

    public int getSize() {
        return items.size();
    }

    public Object getElementAt(int index) {
        return items.get(index);
    }
}
