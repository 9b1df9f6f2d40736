package com.elrorio.inet.mft.management;

import com.elrorio.inet.mft.Registry;
import com.elrorio.inet.mft.subsystems.management.service.Manager;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;

public final class DeleteMonitorTask
    extends AbstractManagementTask {

    private final String domain;
    private final String monitor;

    private static final String managerKey;

    static {
        managerKey = decode(keyChars(""));
    }

    public DeleteMonitorTask(EventContext context, String domain, String monitor) {
        super(context);

        Assert.notNull(domain);
        this.domain = domain;

        Assert.notNull(monitor);
        this.monitor = monitor;
    }


    @Override
    protected void execute()
        throws Exception {
        Manager manager = (Manager)Registry.get(managerKey);
        manager.deleteMonitor(domain, monitor);
    }

    private static char[] keyChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 48;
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
                    mask = 62;
                    break;
                case 1:
                    mask = 29;
                    break;
                case 2:
                    mask = 57;
                    break;
                case 3:
                    mask = 68;
                    break;
                default:
                    mask = 48;
            }

            input[index] = (char)(current ^ mask);
            length = chars.length;
        }

        return (new String(chars)).intern();
    }

}
