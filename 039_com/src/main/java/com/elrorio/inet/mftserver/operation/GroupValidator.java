package com.elrorio.inet.mftserver.operation;

import com.elrorio.inet.vfs.Group;

public class GroupValidator {

    public static boolean isValid(Group group) {
        return isValidName(group.getName()) && FileDescriptorChecks.areAllDescriptorsAccessible(group.getResources());
    }

    public static boolean isValidName(String name) {
        return name != null && !name.isEmpty();
    }


    private GroupValidator() {
        // noop
    }
}
