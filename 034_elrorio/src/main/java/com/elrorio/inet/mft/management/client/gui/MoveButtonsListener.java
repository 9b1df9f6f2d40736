package com.elrorio.inet.mft.management.client.gui;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class MoveButtonsListener
    implements ListSelectionListener
{

    MoveButtonsListener(AccessRuleView ar)
    {
        view = ar;
    }

    public void valueChanged(ListSelectionEvent event)
    {
        int row = view.table.getSelectedRow();
        boolean selected = row != -1;
        view.upButton.setEnabled(selected && row > 0);
        view.downButton.setEnabled(selected & row < view.table.getRowCount() - 1);
        view.editButton.setEnabled(selected);
        view.deleteButton.setEnabled(selected);
    }

    final AccessRuleView view;
}
