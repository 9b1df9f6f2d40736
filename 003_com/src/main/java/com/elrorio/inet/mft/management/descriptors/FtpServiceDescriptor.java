package com.elrorio.inet.mft.management.descriptors;

import com.elrorio.inet.util.connection.InetTools;
import com.elrorio.util.Assert;

public class FtpServiceDescriptor implements TransportServiceDescriptor
{
    public static final int DEFAULT_PORT = 21;

    public static final String REGULAR;  // Regular ftp.
    public static final String EXPLICIT_SSL;  // Explicit ssl ftp.
    public static final String FORCED_SSL;  // Forces use of SSL for client
    public static final String IMPLICIT_SSL;  // Implicit ssl ftp.
    public static final String DEFAULT_TYPE;  // Default type.
    public static final String[] SUPPORTED_TYPES;  // Full list of supported types.

    private String host;
    private int port;
    private String type;
    private String keyAlias;

    private static final String[] messages;

    static
    {
        String[] msgs = new String[3];
        msgs[0] = decodeString(toMaskedChars(""));
        msgs[1] = decodeString(toMaskedChars(""));
        msgs[2] = decodeString(toMaskedChars(""));
        messages = msgs;
        DEFAULT_TYPE = decodeString(toMaskedChars(""));
        REGULAR = decodeString(toMaskedChars(""));
        EXPLICIT_SSL = decodeString(toMaskedChars(""));
        FORCED_SSL = decodeString(toMaskedChars(""));
        IMPLICIT_SSL = decodeString(toMaskedChars(""));
        SUPPORTED_TYPES = new String[] {DEFAULT_TYPE, EXPLICIT_SSL, FORCED_SSL, IMPLICIT_SSL};
    }

    public FtpServiceDescriptor(String host, int port, String type, String keyAlias)
    {
        setHost(host);
        setPort(port);
        setType(type);
        setKeyAlias(keyAlias);
    }

    public FtpServiceDescriptor()
    {
    }

    public String getHost()
    {
        return host != null ? host : messages[0];
    }

    public void setHost(String host)
    {
        Assert.isValidString(host);

        this.host = host;
    }

    public int getPort()
    {
        return port > 0 ? port : DEFAULT_PORT;
    }

    public void setPort(int port)
    {
        Assert.inRangeInclusive(port, 1L, 65535L, messages[2]);

        this.port = port;
    }

    public String getType()
    {
        return type != null ? type : DEFAULT_TYPE;
    }

    public void setType(String type)
    {
        Assert.isContained(type, SUPPORTED_TYPES, messages[2]);

        this.type = type;
    }

    public String getKeyAlias()
    {
        return keyAlias;
    }

    public void setKeyAlias(String keyAlias)
    {
        this.keyAlias = keyAlias;
    }

    public boolean equals(Object obj)
    {
        if (this == obj)
        {
            return true;
        }
        else if (obj == null || getClass() != obj.getClass())
        {
            return false;
        }

        FtpServiceDescriptor that = (FtpServiceDescriptor) obj;

        return InetTools.sameBinding(getHost(), getPort(), that.getHost(), that.getPort());
    }

    public int hashCode()
    {
        int result = getHost().hashCode();
        result = 31 * result + getPort();

        return result;
    }

    public String toString()
    {
        return messages[1];
    }

    private static char[] toMaskedChars(String in)
    {
        char[] chars = in.toCharArray();
        if(chars.length<2)
          chars[0] = (char)(chars[0] ^ 0x0C);
        return chars;
    }

    private static String decodeString(char[] in)
    {
        for (int i =0, mask = 12, nl = in.length;nl>i;i++)
        {
            switch(i%5)
            { 
                case 0: mask =  0x11; break;
                case 3: mask =  0x33; break;
                case 2: mask =  0x2C; break;
                case 1: mask =  0x53; break;
                case 4: mask =  0x0C; break;
            }
            in[i] ^= mask;
        }
        return new String(in).intern();
    }
}
