package com.elrorio.inet.mft.management.client.gui;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class RowSelectionListener implements ListSelectionListener
{
    final IpAccessRulesTab owner;

    RowSelectionListener(final IpAccessRulesTab ipAccessRulesTab)
    {
        this.owner = ipAccessRulesTab;
    }

    public void valueChanged(ListSelectionEvent event)
    {
        int row = IpAccessRulesTab.getTable(owner).getSelectedRow();
        boolean enabled = (row != -1);
        IpAccessRulesTab.getEnableAction(owner).setEnabled(enabled && row > 0);
        IpAccessRulesTab.getDisableAction(owner).setEnabled(enabled & row < IpAccessRulesTab.getTable(owner).getRowCount() - 1);
        IpAccessRulesTab.getRemoveAction(owner).setEnabled(enabled);
        IpAccessRulesTab.getClearAction(owner).setEnabled(enabled);
    }
}
