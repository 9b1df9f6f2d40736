package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.inet.mft.management.descriptors.FtpServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.util.connection.InetTools;
import com.elrorio.util.Assert;

class FtpServiceEndpoint implements ServiceDescriptorEditor {

    private static final String strings[] = new String[] { decodeStrings(toXorChars("")), decodeStrings(toXorChars("")) };
    private final FtpServiceDescriptor descriptor;

    public FtpServiceEndpoint(FtpServiceDescriptor descriptor) {
        Assert.notNull(descriptor);
        this.descriptor = descriptor;
    }

    public String getServiceType() {
        return strings[1] + descriptor.getType();
    }

    public String getHost() {
        return descriptor.getHost();
    }

    public String getPortString() {
        return Integer.toString(descriptor.getPort());
    }

    public String getDefaultPath() {
        return "";
    }

    public ServiceDescriptor getDescriptor() {
        return descriptor;
    }

    public boolean matchesKeyAlias(String keyAlias) {
        return !descriptor.getType().equals(strings[0]) && keyAlias.equals(descriptor.getKeyAlias());
    }

    public boolean matchesBinding(String host, int port) {
        return InetTools.sameBinding(host, port, descriptor.getHost(), descriptor.getPort());
    }

    private static char[] toXorChars(String encodedStr) {
        char chars[] = encodedStr.toCharArray();
        if (chars.length < 2) {
            short maskValue = 0x5c;
            chars[0] ^= maskValue;
        }
        return chars;
    }

    private static String decodeStrings(char chars[]) {
        for (int n = 0, len = chars.length; n < len; n++) {
            short maskValue;
            switch (n % 5) {
                case 0:
                    maskValue = 0x2;
                    break;
                case 1:
                    maskValue = 0x62;
                    break;
                case 2:
                    maskValue = 0x48;
                    break;
                case 3:
                    maskValue = 0x7c;
                    break;
                default:
                    maskValue = 0x5c;
                    break;
            }
            chars[n] ^= maskValue;
        }
        return new String(chars).intern();
    }
}
