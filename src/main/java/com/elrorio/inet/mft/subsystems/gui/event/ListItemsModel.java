package com.elrorio.inet.mft.subsystems.gui.event;

import java.util.List;

import javax.swing.AbstractListModel;

class ListItemsModel extends AbstractListModel<String> {

    private final SelectionDialog owner;
    private final List<String> items;

    ListItemsModel(SelectionDialog owner, List<String> items) {this.owner = owner;
        this.items = items;}

    @Override
    public int getSize() {
        return items.size();
    }

    @Override
    public String getElementAt(int index) {
        return items.get(index);
    }
}
