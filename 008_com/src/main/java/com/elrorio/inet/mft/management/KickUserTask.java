package com.elrorio.inet.mft.management;

import com.elrorio.inet.filetransfer.Registry;
import com.elrorio.inet.mft.subsystems.management.service.Manager;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;

public final class KickUserTask extends AbstractManagementTask {

    private final String userName;
    private final String domainName;
    private final boolean forced;
    private static final String managerKey = decodeString(toKeyChars(""));

    public KickUserTask(EventContext context, String userName, String domainName, boolean forced) {
        super(context);
        Assert.notNull(userName);
        this.userName = userName;
        Assert.notNull(domainName);
        this.domainName = domainName;
        this.forced = forced;
    }

    @Override
    protected void execute() throws Exception {
        ((Manager) Registry.get(managerKey)).kickUser(userName, domainName, forced);
    }
    private static char[] toKeyChars(String in) {
        char[] chars = in.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 123;
        }
        return chars;
    }

    // XOR-decodes an obfuscated string constant
    private static String decodeString(char[] charArray) {
        for (int i = 0, n = charArray.length; i < n; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 92;
                    break;
                case 1:
                    key = 13;
                    break;
                case 2:
                    key = 93;
                    break;
                case 3:
                    key = 108;
                    break;
                default:
                    key = 123;
                    break;
            }
            charArray[i] ^= key;
        }
        String s = new String(charArray);
        return s.intern();
    }
}
