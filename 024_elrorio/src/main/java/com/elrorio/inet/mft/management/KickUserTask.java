package com.elrorio.inet.mft.management;

import com.elrorio.inet.filetransfer.Registry;
import com.elrorio.inet.mft.subsystems.management.service.Manager;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;

public final class KickUserTask extends AbstractManagementTask{
    private final String userName;
    private final String domain;
    private final boolean notifyUser;
    private static final String registryKey = decodeString(xorChars(""));

    public KickUserTask(EventContext context, String userName, String domain, boolean notifyUser) {
        super(context);

        Assert.notNull(userName);
        this.userName = userName;

        Assert.notNull(domain);
        this.domain = domain;

        this.notifyUser = notifyUser;
    }

    protected void execute() throws Exception {
        Manager manager = (Manager)Registry.get(registryKey);
        manager.kickUser(userName, domain, notifyUser);
    }

    private static char[] xorChars(String s) {
        char[] chars = s.toCharArray();
        if(chars.length < 2)
            chars[0] = (char)(chars[0] ^ 3);
        return chars;
    }

    // Decodes an obfuscated string literal with a five-key XOR cycle.
    private static String decodeString(char[] chars) {
        for(int index = 0; index < chars.length; ++index) {
            char c = chars[index];
            int key;
            switch(index % 5) {
            case 0:
                key = 52;
                break;
            case 1:
                key = 11;
                break;
            case 2:
                key = 28;
                break;
            case 3:
                key = 107;
                break;
            default:
                key = 3;
            }

            chars[index] = (char)(c ^ key);
        }

        return (new String(chars)).intern();
    }
}
