package com.elrorio.inet.mft.subsystems.gui.domain.groups;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class InvokeDListener implements ActionListener {

    final GroupsPanel groupsPanel;

    InvokeDListener(GroupsPanel groupspanel) {
        groupsPanel = groupspanel;
    }

    @Override
    public void actionPerformed(ActionEvent actionevent) {
        groupsPanel.onAddClick();
    }
}
