package com.elrorio.inet.mft.management.client.gui.domain.groups;

import java.awt.event.ActionEvent;
import java.util.Set;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.JList;

final class MoveListItemsAction extends AbstractAction {

    private final Set available;
    private final JList availableList;
    private final Set selected;

    private final JList selectedList;
    private final boolean moveAll;

    public MoveListItemsAction(String name, Set availableItems, JList sourceList, Set selectedItems, JList targetList, boolean all) {

        super(name);

        available = availableItems;
        availableList = sourceList;
        selected = selectedItems;
        selectedList = targetList;
        moveAll = all;

    }

    public void actionPerformed(ActionEvent source) {

        if (moveAll) {

            selected.addAll(available);
            available.clear();

            Vector movedItems = itemsOf(selectedList);
            movedItems.addAll(itemsOf(availableList));
            selectedList.setListData(movedItems);
            availableList.setListData(new Vector());
            if (!GroupMembersDialog.breakAfterFirst) {
                setEnabled(availableList.getModel().getSize() > 0);
                return;
            }

        }

        Object current = availableList.getSelectedValue();

        if (current == null) {
            return;
        }

        selected.add(current);
        available.remove(current);

        Vector selectedListItems = itemsOf(selectedList);
        selectedListItems.add(current);
        selectedList.setListData(selectedListItems);

        Vector availableListItems = itemsOf(availableList);
        availableListItems.remove(current);
        availableList.setListData(availableListItems);

        setEnabled(availableList.getModel().getSize() > 0);

    }

    private Vector itemsOf(JList list) {

        boolean ___breakAfterFirst = GroupMembersDialog.breakAfterFirst;

        Vector result = new Vector();

        for (int i = 0, size = list.getModel().getSize(); i < size; i++) {

            result.add(list.getModel().getElementAt(i));

            if (___breakAfterFirst) {
                break;
            }

        }

        return result;

    }
}
