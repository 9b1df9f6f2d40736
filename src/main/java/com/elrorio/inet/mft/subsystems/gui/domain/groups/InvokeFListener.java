package com.elrorio.inet.mft.subsystems.gui.domain.groups;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class InvokeFListener implements ActionListener {

    final GroupsPanel groupsPanel;

    InvokeFListener(GroupsPanel groupspanel) {
        groupsPanel = groupspanel;
    }

    @Override
    public void actionPerformed(ActionEvent actionevent) {
        groupsPanel.onCopyClick();
    }
}
