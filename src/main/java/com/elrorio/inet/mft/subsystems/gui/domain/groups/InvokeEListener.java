package com.elrorio.inet.mft.subsystems.gui.domain.groups;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class InvokeEListener implements ActionListener {

    final GroupsPanel groupsPanel;

    InvokeEListener(GroupsPanel groupspanel) {
        groupsPanel = groupspanel;
    }

    @Override
    public void actionPerformed(ActionEvent actionevent) {
        groupsPanel.onEditClick();
    }
}
