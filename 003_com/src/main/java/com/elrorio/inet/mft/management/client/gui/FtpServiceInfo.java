package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.inet.mft.management.descriptors.FtpServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.util.connection.InetTools;
import com.elrorio.util.Assert;

class FtpServiceInfo implements ServiceInfo
{
    private final FtpServiceDescriptor descriptor;
    private static final String[] strings;

    static
    {
        strings = new String[] {decodeString(toXorChars("")), decodeString(toXorChars(""))};
    }

    public FtpServiceInfo(FtpServiceDescriptor descriptor)
    {
        Assert.notNull(descriptor);
        this.descriptor = descriptor;
    }

    public String getTypeLabel()
    {
        return strings[1] + descriptor.getType();
    }

    public String getHost()
    {
        return descriptor.getHost();
    }

    public String getPortText()
    {
        return Integer.toString(descriptor.getPort());
    }

    public String getPath()
    {
        return "";
    }

    public ServiceDescriptor getServiceDescriptor()
    {
        return descriptor;
    }

    public boolean matchesKeyAlias(String alias)
    {
        return (!descriptor.getType().equals(strings[0]) && alias.equals(descriptor.getKeyAlias()));
    }

    public boolean matchesBinding(String host, int port)
    {
        return InetTools.sameBinding(host, port, descriptor.getHost(), descriptor.getPort());
    }

    /**
     * First step of decoding an XOR-encoded string.
     */
    private static char[] toXorChars(String str)
    {
        char[] chars = str.toCharArray();
        if (chars.length < 2)
            chars[0] ^= 61;
        return chars;
    }

    private static String decodeString(char[] s)
    {
        for (int i = 0, len = s.length; i < len; i++)
            s[i] ^= ((i % 5) == 0 ? 89 : ((i % 5) == 1 ? 97 : ((i % 5) == 2 ? 103 : ((i % 5) == 3 ? 66 : 61))));
        return new String(s).intern();
    }
}
