package com.elrorio.inet.mft.management.client.gui;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class SelectionEnabler implements ListSelectionListener
{

    final AccountTransferPanel owner;

    SelectionEnabler(AccountTransferPanel owner)
    {

        this.owner = owner;
    }

    public void valueChanged( ListSelectionEvent e )
    {
        boolean selected = AccountTransferPanel.getRightList(owner).getSelectedIndex() >= 0;
        AccountTransferPanel.getRemoveAction(owner).setEnabled(selected);
        AccountTransferPanel.getAddAction(owner).setEnabled((AccountTransferPanel.getRightList(owner).getModel().getSize() > 0));

    }
}
