package com.elrorio.inet.mft.management.client.gui.domain.groups;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RemoveButtonListener implements ActionListener {

    final GroupMembersDialog owner;

    RemoveButtonListener(GroupMembersDialog dialog) {
        owner = dialog;
    }

    public void actionPerformed(ActionEvent e) {
        owner.onRemove();
    }
}
