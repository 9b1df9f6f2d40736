package com.elrorio.inet.mft.management.client.gui.domain.groups;

import java.awt.event.ActionEvent;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.JList;

final class ListTransferAction
        extends AbstractAction {

    private final Set available;
    private final JList availableList;
    private final Set selected;
    private final JList selectedList;
    private final boolean moveAll;

    public ListTransferAction(String name,
                              Set available,
                              JList availableList,
                              Set selected,
                              JList selectedList,
                              boolean moveAll) {

        super(name);
        this.available = available;
        this.availableList = availableList;
        this.selected = selected;
        this.selectedList = selectedList;
        this.moveAll = moveAll;
    }

    public void actionPerformed(ActionEvent event) {
        if (moveAll) {
            selected.addAll(available);
            available.clear();
            availableList.setListData(available.toArray());
            selectedList.setListData(selected.toArray());
            setEnabled(availableList.getModel().getSize() > 0);
            return;
        }
        Object object = availableList.getSelectedValue();
        if (object == null) {
            return;
        }
        selected.add(object);
        available.remove(object);
        availableList.setListData(available.toArray());
        selectedList.setListData(selected.toArray());
        setEnabled(availableList.getModel().getSize() > 0);
    }
}
