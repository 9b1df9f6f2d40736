package com.elrorio.inet.mft.management.client.gui.domain.groups;

import com.elrorio.inet.mft.management.DeleteGroup;
import com.elrorio.inet.mft.management.client.gui.common.ServiceTask;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.tools.StringResource;

final class DeleteGroupTask extends ServiceTask {

    private static final String resourceKey = decodeString(decodeChars(""));

    public DeleteGroupTask(EventContext context, String domainName, String groupName) {
        super(context, new StringResource(context, resourceKey).toString(), new DeleteGroup(context, domainName, groupName));
    }

    public void execute() throws Throwable {
        start();
        assertSuccess();
    }

    static private char[] decodeChars(String str) {
        char[] c = str.toCharArray();
        if (c.length < 2) c[0] ^= 0x64;
        return c;
    }

    // XOR-decodes an obfuscated string literal with a five-byte key
    static private String decodeString(char[] reverse) {
        int j = reverse.length;
        char[] tmp = reverse;
        for (int i = 0; j > i; ++i) {
            int key;
            switch (i % 5) {
                case 0: key = 0x32; break;
                case 1: key = 0x28; break;
                case 2: key = 0x2f; break;
                case 3: key = 0x09; break;
                default: key = 0x64; break;
            }
            tmp[i] ^= key;
        }
        String reObfed = new String(tmp);
        return reObfed.intern();
    }
}
