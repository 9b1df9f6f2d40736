package com.elrorio.inet.mftserver.operation;

import com.elrorio.inet.vfs.Group;

public class GroupValidator {

    public static boolean isValidGroup(Group group) {
        return isValidName(group.getName()) && VirtualFileDescriptorValidator.isValidDescriptors(group.getResources());
    }

    public static boolean isValidName(String name) {
        return name != null && !name.isEmpty() && name.length() <= 255 && PathValidator.isValidName(name);
    }

    private GroupValidator() {
    }
}
