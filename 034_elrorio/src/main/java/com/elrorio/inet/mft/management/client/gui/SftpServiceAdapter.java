package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.SftpServiceDescriptor;
import com.elrorio.inet.util.connection.InetTools;
import com.elrorio.util.Assert;

class SftpServiceAdapter implements AccessRule {

    private final SftpServiceDescriptor descriptor;

    private static final String[] obfuscatedStrings = {xorDecode(toXorChars("")), xorDecode(toXorChars(""))};

    public SftpServiceAdapter(SftpServiceDescriptor descriptor) {
        Assert.notNull(descriptor);
        this.descriptor = descriptor;
    }

    public String getLabel() {
        return obfuscatedStrings[0];
    }

    public String getHost() {
        return descriptor.getHost();
    }

    public String getPortText() {
        return Integer.toString(descriptor.getPort());
    }

    public String getAuthenticationLabel() {
        return obfuscatedStrings[1] + descriptor.getAuthenticationType();
    }

    public ServiceDescriptor getDescriptor() {
        return descriptor;
    }

    public boolean matchesKeyAlias(String keyAlias) {
        return keyAlias.equals(descriptor.getKeyAlias());
    }

    public boolean matchesBinding(String host, int port) {
        return InetTools.sameBinding(host, port, descriptor.getHost(), descriptor.getPort());
    }

    private static char[] toXorChars(String input) {
        char[] chars = input.toCharArray();
        if (chars.length < 2) chars[0] ^= 0x28;
        return chars;
    }

    // Unmasks a string hidden with a rotating five-value XOR key
    private static String xorDecode(char[] input) {
        char[] output = input;
        for (int i = 0; i < output.length; i++) {
            int key = switch (i % 5) {
                case 0 -> 0x0C;
                case 1 -> 0x76;
                case 2 -> 0x6D;
                case 3 -> 0x42;
                default -> 0x28;
            };
            output[i] ^= key;
        }
        return new String(output).intern();
    }
}
