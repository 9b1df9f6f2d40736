package com.elrorio.inet.mft.management.client.gui.domain.resources.panels;

import com.elrorio.inet.mft.management.client.gui.domain.resources.ResourceEntry;
import com.elrorio.inet.mft.resources.FtpResourceDescriptor;
import com.elrorio.util.Assert;
import com.elrorio.util.resources.ResourceDescriptor;

class FtpResourceItem implements ResourceEntry {
    private final FtpResourceDescriptor descriptor;
    private static final String PASSIVE_LABEL =
            com.elrorio.inet.mft.management.client.gui.domain.resources.panels.FtpResourceItem.decode(
                    com.elrorio.inet.mft.management.client.gui.domain.resources.panels.FtpResourceItem.toChars(""));

    public FtpResourceItem(FtpResourceDescriptor descriptor) {
        Assert.notNull(descriptor);
        this.descriptor = descriptor;
    }

    public String getName() {
        return this.descriptor.getName();
    }

    public String getHost() {
        return this.descriptor.getHost();
    }

    public String getPort() {
        return Integer.toString(this.descriptor.getPort());
    }

    public String getConnectionType() {
        return this.descriptor.getConnectionType();
    }

    public String getUsername() {
        return this.descriptor.getUsername();
    }

    public String getPassiveText() {
        return this.descriptor.getPassive()
                ? com.elrorio.inet.mft.management.client.gui.domain.resources.panels.FtpResourceItem.PASSIVE_LABEL
                : "";
    }

    public ResourceDescriptor getDescriptor() {
        return this.descriptor;
    }

    private static char[] toChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= '\u0073';
        }

        return chars;
    }

    // Reverses the XOR obfuscation applied to the string constants.
    private static String decode(char[] chars) {
        int i = 0;

        for (int length = chars.length; length > i; ++i) {
            chars[i] = (char) (chars[i] ^ com.elrorio.inet.mft.management.client.gui.domain.resources.panels.FtpResourceItem.keyAt(i % 5));
        }

        return new String(chars).intern();
    }

    private static int keyAt(int aux) {
        switch(aux) {
        case 0:
            return 79;
        case 1:
            return 67;
        case 2:
            return 24;
        case 3:
            return 93;
        default:
            return 115;
        }
    }
}
