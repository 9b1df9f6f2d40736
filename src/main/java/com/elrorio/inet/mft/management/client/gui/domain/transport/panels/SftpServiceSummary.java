package com.elrorio.inet.mft.management.client.gui.domain.transport.panels;

import com.elrorio.inet.mft.management.client.gui.domain.transport.ServiceSummary;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.SftpServiceDescriptor;
import com.elrorio.util.Assert;
import com.elrorio.util.net.NetTools;

class SftpServiceSummary implements ServiceSummary {

    private final SftpServiceDescriptor descriptor;
    private static final String[] strings = { decode(toCharBuffer("")), decode(toCharBuffer("")) };

    public SftpServiceSummary(SftpServiceDescriptor descriptor) {
        Assert.notNull(descriptor);
        this.descriptor = descriptor;
    }

    public String getLabel() {
        return strings[0];
    }

    public String getAddress() {
        return descriptor.getHost();
    }

    public String getPortText() {
        return Integer.toString(descriptor.getPort());
    }

    public String getAuthInfo() {
        return strings[1] + descriptor.getAuthenticationType();
    }

    public ServiceDescriptor getDescriptor() {
        return descriptor;
    }

    public boolean hasKeyAlias(String alias) {
        return alias.equals(descriptor.getKeyAlias());
    }

    public boolean matchesBinding(String host, int port) {
        return NetTools.sameBinding(host, port, descriptor.getHost(), descriptor.getPort());
    }

    private static char[] toCharBuffer(String string) {
        char[] chars = string.toCharArray();

        if (chars.length < 2) {
            chars[0] ^= 'e';
        }

        return chars;
    }

    // XOR-decodes a string constant in place
    private static String decode(char[] chars) {
        for (int i = 0, len = chars.length; i < len; i++) {
            chars[i] ^= (char) (new int[] {'2', 'Q', 4, 'w', 'e'}[i % 5]);
        }

        return new String(chars).intern();
    }

}
