package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.AftpReverseProxyDescriptor;
import com.elrorio.inet.mft.resources.FtpResourceDescriptor;
import com.elrorio.inet.mft.resources.RemoteResourceDescriptor;
import com.elrorio.inet.mft.resources.SftpResourceDescriptor;
import com.elrorio.inet.mft.resources.WebDavResourceDescriptor;
import com.elrorio.util.resources.ResourceDescriptor;

class HostPortExtractor implements FtpResourceDescriptor.Handler,
                                   SftpResourceDescriptor.Handler,
                                   WebDavResourceDescriptor.Handler,
                                   AftpReverseProxyDescriptor.Handler
{
    public String host;
    public int port;


    private HostPortExtractor()
    {
    }

    public HostPortExtractor extractFrom(ResourceDescriptor descriptor)
    {
        try
        {
            ((RemoteResourceDescriptor)descriptor).accept(this);
        }
        catch (Exception e)
        {
            throw new IllegalArgumentException(label + descriptor);
        }

        return this;
    }

    public void handle(FtpResourceDescriptor descriptor)
    {
        this.host = descriptor.getHost();
        this.port = descriptor.getPort();
    }

    public void handle(SftpResourceDescriptor descriptor)
    {
        this.host = descriptor.getHost();
        this.port = descriptor.getPort();
    }

    public void handle(WebDavResourceDescriptor descriptor)
    {
        this.host = descriptor.getHost();
        this.port = descriptor.getPort();
    }

    public void handle(AftpReverseProxyDescriptor descriptor)
    {
        this.host = descriptor.getHost();
        this.port = descriptor.getPort();
    }


    private final static String label = decode(unmask(""));

    private static char[] unmask(String text)
    {
        char[] chars = text.toCharArray();
        if (chars.length < 2)
        {
            chars[0] ^= 0x4b;
        }
        return chars;
    }

    private static String decode(char[] chars)
    {
        for (int i = 0; i < chars.length; i++)
        {
            int key;
            switch (i % 5)
            {
                case 0:
                    key = 21;
                    break;
                case 1:
                    key = 99;
                    break;
                case 2:
                    key = 127;
                    break;
                case 3:
                    key = 35;
                    break;
                default:
                    key = 75;
                    break;
            }
            chars[i] = (char)(chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
