package com.elrorio.util.gui.elements;

import javax.swing.AbstractListModel;

/**
 * The Model class extends <code>AbstractListModel</code> and represents
 * a list model that may be used to display the elements contained within
 * a selectable list.
 */
public class SelectableList$Model extends AbstractListModel {

    final SelectableList list;

    public SelectableList$Model(SelectableList list) {
        this.list = list;
    }

    public int getSize() {
        return list.elements.size();
    }

    public Object getElementAt(int index) {
        return list.elements.get(index);
    }

    /**
     * FirecontentsChanged
     */
    public void fireContentsChanged() {
        super.fireContentsChanged(this, 0, list.elements.size());
    }
}
