package com.elrorio.inet.mft.management;

import com.elrorio.inet.mft.Registry;
import com.elrorio.inet.mft.subsystems.management.service.Manager;
import com.elrorio.inet.vfs.Group;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;

public final class GroupStorer extends AbstractManagementTask {

    private final String groupName;
    private final Group group;

    private static final String lookupKey = decode(keyChars(""));

    public GroupStorer(EventContext context, String groupName, Group group) {
        super(context);
        Assert.notNull(groupName);
        this.groupName = groupName;
        Assert.notNull(group);
        this.group = group;
    }

    public GroupStorer runNow() {
        run();
        return this;
    }

    @Override
    protected void execute() throws Exception {
        Manager manager = (Manager) Registry.get(lookupKey);
        manager.storeGroup(groupName, group);
    }

    private static char[] keyChars(String s) {
        char[] keyChars = s.toCharArray();
        if (keyChars.length < 2) {
            keyChars[0] ^= '\u0003';
        }
        return keyChars;
    }

    // Reverses the XOR masking of an obfuscated string constant
    private static String decode(char[] keyChars) {
        for (int i = 0, length = keyChars.length; i < length; i++) {
            keyChars[i] ^= new char[]{'m', 'i', 'O', 'y', '\u0003'}[i % 5];
        }
        return new String(keyChars).intern();
    }

}
