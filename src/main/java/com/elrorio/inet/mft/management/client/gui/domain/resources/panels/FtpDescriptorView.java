package com.elrorio.inet.mft.management.client.gui.domain.resources.panels;

import com.elrorio.inet.mft.management.client.gui.domain.resources.DescriptorDisplay;
import com.elrorio.inet.mft.resources.FtpResourceDescriptor;
import com.elrorio.util.Assert;
import com.elrorio.util.resources.ResourceDescriptor;

class FtpDescriptorView implements DescriptorDisplay {

    private final FtpResourceDescriptor descriptor;
    private static final String passiveText = decode(toChars(""));

    public FtpDescriptorView(FtpResourceDescriptor descriptor) {
        Assert.notNull(descriptor);
        this.descriptor = descriptor;
    }

    public String displayName() {
        return descriptor.getName();
    }

    public String hostName() {
        return descriptor.getHost();
    }

    public String portText() {
        return Integer.toString(descriptor.getPort());
    }

    public String connectionType() {
        return descriptor.getConnectionType();
    }

    public String userName() {
        return descriptor.getUsername();
    }

    public String modeLabel() {
        return descriptor.getPassive() ? passiveText : "";
    }

    public ResourceDescriptor unwrap() {
        return descriptor;
    }

    // Unmasks the first character of very short constants before decoding.
    private static char[] toChars(String text) {
        char[] chars = text.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x59;
        }
        return chars;
    }

    // Decodes a string constant with a repeating five-value XOR key.
    private static String decode(char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 105;
                    break;
                case 1:
                    key = 22;
                    break;
                case 2:
                    key = 98;
                    break;
                case 3:
                    key = 70;
                    break;
                default:
                    key = 89;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }
}
