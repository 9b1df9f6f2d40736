package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.inet.mft.management.client.gui.domain.resources.ResourceDescriptorView;
import com.elrorio.inet.mft.resources.SftpResourceDescriptor;
import com.elrorio.util.Assert;
import com.elrorio.util.resources.ResourceDescriptor;

class SftpResourceAdapter implements ResourceDescriptorView {

    private static final String placeholder =  decryptString(toXorChars(""));
    private final SftpResourceDescriptor descriptor;

    public SftpResourceAdapter(SftpResourceDescriptor descriptor) {
        Assert.notNull(descriptor);
        this.descriptor = descriptor;
    }

    public String getName() {
        return descriptor.getName();
    }

    public String getHost() {
        return descriptor.getHost();
    }

    public String getPort() {
        return Integer.toString(descriptor.getPort());
    }

    public String getDefaultFolder() {
        return placeholder;
    }

    public String getUsername() {
        return descriptor.getUsername();
    }

    public String getDescription() {
        return "";
    }

    public ResourceDescriptor getDescriptor() {
        return descriptor;
    }

    private static char[] toXorChars(final String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 0x44);
        }
        return chars;
    }

    // Reverses the XOR obfuscation of the string constants.
    private static String decryptString(final char[] buf) {
        for (int i = 0, n = buf.length; i < n; i++) {
            char c = buf[i];
            int key = 0x44;
            switch (i % 5) {
            case 0: key = 0x59; break;
            case 1: key = 0x77; break;
            case 2: key = 0x2E; break;
            case 3: key = 0x2F; break;
            }
            buf[i] = (char) (c ^ key);
        }
        return new String(buf).intern();
    }
}
