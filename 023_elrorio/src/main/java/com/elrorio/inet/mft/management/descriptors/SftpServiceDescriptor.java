package com.elrorio.inet.mft.management.descriptors;

import com.elrorio.inet.util.connection.InetTools;
import com.elrorio.util.Assert;

public class SftpServiceDescriptor implements TransportServiceDescriptor
{
    public static final int DEFAULT_PORT = 22;

    public static final String PASSWORD_AUTH;
    public static final String PK_AUTH;
    public static final String PWD_AND_PK_AUTH;
    public static final String PWD_OR_PK_AUTH;
    public static final String DEFAULT_AUTH;
    private static final String stringTable[];
    public static final String[] SUPPORTED_TYPES;

    private String host;
    private int port;
    private String authenticationType;
    private String keyAlias;

    public SftpServiceDescriptor(String host, int port, String authenticationType, String keyAlias)
    {
        setHost(host);
        setPort(port);
        setAuthenticationType(authenticationType);
        setKeyAlias(keyAlias);
    }

    public SftpServiceDescriptor()
    {
    }

    public String getHost()
    {
        // String field should return non-null value by default
        return host != null ? host : stringTable[0];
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
        // only ports 1-65535 are accepted
        Assert.inRangeInclusive(port, 1L, 65535L, stringTable[2]);
        this.port = port;
    }

    public String getAuthenticationType()
    {
        return authenticationType != null ? authenticationType : DEFAULT_AUTH;
    }

    public void setAuthenticationType(String authenticationType)
    {
        Assert.isContained(authenticationType, SUPPORTED_TYPES, stringTable[2]);
        this.authenticationType = authenticationType;
    }

    public String getKeyAlias()
    {
        return keyAlias != null ? keyAlias : "";
    }

    public void setKeyAlias(String keyAlias)
    {
        Assert.isValidString(keyAlias);
        this.keyAlias = keyAlias;
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o)
        {
            return true;
        }
        if (o == null || getClass() != o.getClass())
        {
            return false;
        }

        // descriptors are equal when they bind to the same host and port
        SftpServiceDescriptor that = (SftpServiceDescriptor) o;
        return InetTools.sameBinding(getHost(), getPort(), that.getHost(), that.getPort());
    }

    @Override
    public int hashCode()
    {
        int result = getHost().hashCode();
        result = 31 * result + getPort();
        return result;
    }

    @Override
    public String toString()
    {
        return stringTable[1];
    }
    static {
        PK_AUTH = unmaskString(toMaskedChars(""));
        PASSWORD_AUTH = unmaskString(toMaskedChars(""));
        PWD_AND_PK_AUTH = unmaskString(toMaskedChars(""));
        PWD_OR_PK_AUTH = unmaskString(toMaskedChars(""));
        DEFAULT_AUTH = unmaskString(toMaskedChars(""));
        stringTable = new String[]{unmaskString(toMaskedChars("")), unmaskString(toMaskedChars("")),
                unmaskString(toMaskedChars(""))};
        SUPPORTED_TYPES = new String[]{DEFAULT_AUTH, PK_AUTH, PWD_OR_PK_AUTH, PWD_AND_PK_AUTH};
    }
    private static char[] toMaskedChars(String str){
        char[] chars = str.toCharArray();
        if (chars.length < 2)
            chars[0] = (char)(chars[0] ^ 0x22);
        return chars;
    }




    private static String unmaskString(char[] chars) {
        int length = chars.length;
        char[] chs = chars;
        for (int i = 0; i < length; i++)
            chs[i] = (char) (chs[i] ^ (i % 5 == 0 ? 0x2c : i % 5 == 1 ? 0x59 : i % 5 == 2 ? 0x74 : i % 5 == 3 ? 0x1c : 0x22));
        return new String(chs).intern();
    }
}
