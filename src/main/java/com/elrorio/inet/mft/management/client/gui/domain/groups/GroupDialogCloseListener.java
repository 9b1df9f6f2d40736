package com.elrorio.inet.mft.management.client.gui.domain.groups;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class GroupDialogCloseListener extends WindowAdapter {

    final GroupMembersDialog owner;

    GroupDialogCloseListener(GroupMembersDialog dialog) {
        owner = dialog;
    }

    @Override
    public void windowClosing(WindowEvent event) {
        owner.onCloseRequested();
    }
}
