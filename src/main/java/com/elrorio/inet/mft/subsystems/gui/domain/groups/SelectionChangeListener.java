package com.elrorio.inet.mft.subsystems.gui.domain.groups;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class SelectionChangeListener implements ListSelectionListener {
    final GroupsPanel groupsPanel;

    SelectionChangeListener(GroupsPanel groupsPanel) {
        this.groupsPanel = groupsPanel;
    }

    @Override
    public void valueChanged(ListSelectionEvent listSelectionEvent) {
        groupsPanel.updateButtons();
    }
}
