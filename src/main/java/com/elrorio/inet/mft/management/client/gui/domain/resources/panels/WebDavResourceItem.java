package com.elrorio.inet.mft.management.client.gui.domain.resources.panels;

import com.elrorio.inet.mft.management.client.gui.domain.resources.ResourceEntry;
import com.elrorio.inet.mft.resources.WebDavResourceDescriptor;
import com.elrorio.util.Assert;
import com.elrorio.util.resources.ResourceDescriptor;

class WebDavResourceItem implements ResourceEntry {
    private final WebDavResourceDescriptor descriptor;
    private static final String CONNECTION_TYPE =
            com.elrorio.inet.mft.management.client.gui.domain.resources.panels.WebDavResourceItem.decode(
                    com.elrorio.inet.mft.management.client.gui.domain.resources.panels.WebDavResourceItem.toChars(""));

    public WebDavResourceItem(WebDavResourceDescriptor descriptor) {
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
        return com.elrorio.inet.mft.management.client.gui.domain.resources.panels.WebDavResourceItem.CONNECTION_TYPE;
    }

    public String getUsername() {
        return this.descriptor.getUsername();
    }

    public String getPassiveText() {
        return "";
    }

    public ResourceDescriptor getDescriptor() {
        return this.descriptor;
    }

    private static char[] toChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= '\u000f';
        }

        return chars;
    }

    // Reverses the XOR obfuscation applied to the string constants.
    private static String decode(char[] chars) {
        int i = 0;

        for (int length = chars.length; length > i; ++i) {
            chars[i] = (char) (chars[i] ^ com.elrorio.inet.mft.management.client.gui.domain.resources.panels.WebDavResourceItem.keyAt(i % 5));
        }

        return new String(chars).intern();
    }

    private static int keyAt(int aux) {
        switch(aux) {
        case 0:
        case 2:
            return 26;
        case 3:
            return 54;
        default:
            return 15;
        }
    }
}
