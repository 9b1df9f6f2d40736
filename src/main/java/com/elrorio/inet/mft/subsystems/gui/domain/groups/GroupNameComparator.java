package com.elrorio.inet.mft.subsystems.gui.domain.groups;

import com.elrorio.inet.vfs.Group;

import java.util.Comparator;

class GroupNameComparator implements Comparator<Group> {

    private GroupNameComparator() {
    }

    @Override
    public int compare(Group group1, Group group2) {
        return group1.getName().compareTo(group2.getName());
    }

    GroupNameComparator(ConstructorAccess access) {
        this();
    }
}
