package com.elrorio.inet.mft.management.client.gui.domain.groups;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class GroupTableActionListener implements ActionListener {

    final DomainGroupsPanel table;

    GroupTableActionListener(DomainGroupsPanel groupsPanel) {
        table = groupsPanel;
    }

    public void actionPerformed(ActionEvent e) {
        DomainGroupsPanel.copySelectedGroup(table);
    }
}
