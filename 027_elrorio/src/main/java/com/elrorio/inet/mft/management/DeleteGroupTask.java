package com.elrorio.inet.mft.management;

import com.elrorio.inet.mft.Registry;
import com.elrorio.inet.mft.subsystems.management.service.Manager;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;

public final class DeleteGroupTask
    extends AbstractManagementTask {

    private final String domain;
    private final String group;

    private static final String managerKey;

    static {
        managerKey = decode(keyChars(""));
    }

    public DeleteGroupTask(EventContext context, String domain, String group) {
        super(context);

        Assert.notNull(domain);
        this.domain = domain;

        Assert.notNull(group);
        this.group = group;
    }

    @Override
    protected void execute()
        throws Exception {
        Manager manager = (Manager)Registry.get(managerKey);
        manager.deleteGroup(domain, group);
    }

    private static char[] keyChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 1;
        }

        return chars;
    }

    // XOR-decodes the key characters with a repeating five-value mask
    private static String decode(char[] input) {
        char[] chars = input;
        int length = input.length;

        for(int index = 0; length > index; ++index) {
            input = chars;
            char current = chars[index];
            int mask;
            switch(index % 5) {
                case 0:
                    mask = 86;
                    break;
                case 1:
                    mask = 60;
                    break;
                case 2:
                    mask = 2;
                    break;
                case 3:
                    mask = 4;
                    break;
                default:
                    mask = 1;
            }

            input[index] = (char)(current ^ mask);
            length = chars.length;
        }

        return (new String(chars)).intern();
    }

}
