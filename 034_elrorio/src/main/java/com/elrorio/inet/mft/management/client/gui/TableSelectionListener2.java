package com.elrorio.inet.mft.management.client.gui;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class TableSelectionListener2 implements ListSelectionListener {

    final AppFlags owner;

    TableSelectionListener2(AppFlags panel) {
        owner = panel;
    }

    public void valueChanged(ListSelectionEvent listselectionevent) {
        int i = AppFlags.getTable(owner).getSelectedRow();
        boolean flag = i != -1;
        AppFlags.getMoveUpButton(owner).setEnabled(flag && i > 0);
        AppFlags.getMoveDownButton(owner).setEnabled(flag & i < AppFlags.getTable(owner).getRowCount() - 1);
        AppFlags.getEditButton(owner).setEnabled(flag);
        AppFlags.getRemoveButton(owner).setEnabled(flag);
    }

}
