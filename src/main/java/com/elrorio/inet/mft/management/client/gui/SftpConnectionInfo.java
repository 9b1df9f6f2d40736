package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.SftpServiceDescriptor;
import com.elrorio.inet.util.connection.InetTools;
import com.elrorio.util.Assert;

class SftpConnectionInfo implements ServiceInfo {

    private final SftpServiceDescriptor descriptor;

    private static final String[] labels = {decode(toChars("")),
            decode(toChars(""))};

    public SftpConnectionInfo(SftpServiceDescriptor s) {
        Assert.notNull(s);
        descriptor = s;
    }

    public String getName() {
        return labels[1];
    }

    public String getDisplayName() {
        return descriptor.getHost();
    }

    public String getDescription() {
        return Integer.toString(descriptor.getPort());
    }

    public String getStatus() {
        return labels[0] + descriptor.getAuthenticationType();
    }

    public ServiceDescriptor getServiceDescriptor() {
        return descriptor;
    }

    public boolean checkPermission(String p) {
        return p.equals(descriptor.getKeyAlias());
    }

    public boolean checkPermissionLevel(String host, int port) {
        return InetTools.sameBinding(host, port, descriptor.getHost(), descriptor
                .getPort());

    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x42;
        }
        return chars;
    }

    // Decodes an obfuscated string constant.
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 25;
                    break;
                case 1:
                    key = 64;
                    break;
                case 2:
                    key = 13;
                    break;
                case 3:
                    key = 32;
                    break;
                default:
                    key = 66;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
