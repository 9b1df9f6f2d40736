package com.elrorio.inet.mft.subsystems.gui.domain.groups;

import com.elrorio.inet.vfs.Group;

import java.util.Comparator;

class GroupNameDescendingComparator implements Comparator<Group> {

    private GroupNameDescendingComparator() {
    }

    @Override
    public int compare(Group group1, Group group2) {
        return group2.getName().compareTo(group1.getName());
    }

    GroupNameDescendingComparator(ConstructorAccess access) {
        this();
    }
}
