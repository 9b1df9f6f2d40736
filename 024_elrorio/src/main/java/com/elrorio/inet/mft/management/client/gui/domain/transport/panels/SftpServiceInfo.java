package com.elrorio.inet.mft.management.client.gui.domain.transport.panels;

import com.elrorio.inet.mft.management.client.gui.domain.transport.ServiceProvider;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.SftpServiceDescriptor;
import com.elrorio.util.Assert;
import com.elrorio.util.net.NetTools;

class SftpServiceInfo
implements ServiceProvider {
    private final SftpServiceDescriptor descriptor;
    private static final String[] labels = new String[]{SftpServiceInfo.decodeString(SftpServiceInfo.decodeChars("")), SftpServiceInfo.decodeString(SftpServiceInfo.decodeChars(""))};

    public SftpServiceInfo(SftpServiceDescriptor descriptor) {
        Assert.notNull(descriptor);
        this.descriptor = descriptor;
    }

    @Override
    public String getTitle() {
        return labels[0];
    }

    @Override
    public String getDescription() {
        return this.descriptor.getHost();
    }

    @Override
    public String getType() {
        return Integer.toString(this.descriptor.getPort());
    }

    @Override
    public String getLabel() {
        return String.valueOf(labels[1]) + this.descriptor.getAuthenticationType();
    }

    @Override
    public ServiceDescriptor getDescriptor() {
        return this.descriptor;
    }

    @Override
    public boolean canUse(String keyAlias) {
        return keyAlias.equals(this.descriptor.getKeyAlias());
    }

    @Override
    public boolean canUse(String host, int port) {
        return NetTools.sameBinding(host, port, this.descriptor.getHost(), this.descriptor.getPort());
    }

    // first step of decoding an obfuscated string constant
    private static char[] decodeChars(String encoded) {
        char[] chars = encoded.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char)(chars[0] ^ 37);
        }
        return chars;
    }

    // XORs each char with a key cycling over five values
    private static String decodeString(char[] chars) {
        int length = chars.length;
        int index = 0;
        while (index < length) {
            int value = chars[index];
            int position = index % 5;
            chars[index] = (char)(value ^ (position != 0 ? (position != 1 ? (position != 2 ? (position != 3 ? 37 : 39) : 48) : 26) : 12));
            ++index;
        }
        return new String(chars).intern();
    }
}
