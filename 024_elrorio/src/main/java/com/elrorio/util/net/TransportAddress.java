package com.elrorio.util.net;

import com.elrorio.util.Assert;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.UnknownHostException;

public class TransportAddress
{

    private String host;
    private int port;
    public static boolean guardEnabled;

    public TransportAddress(String host, int port)
    {
        Assert.notNull(host);
        this.host = host;
        Assert.inRangeInclusive(port, 0, 65535, invalidPortMessage);
        this.port = port;
    }

    public TransportAddress(InetAddress inetAddress, int port)
    {
        this(inetAddress != null ? inetAddress.getHostAddress() : "", port);
    }

    public TransportAddress(InetSocketAddress inetSocketAddress)
    {
        this(inetSocketAddress.getHostName(), inetSocketAddress.getPort());
    }

    public TransportAddress()
    {
    }

    public String getHost()
    {
        return host;
    }

    public void setHost(String host)
    {
        Assert.notNull(host);
        this.host = host;
    }

    public int getPort()
    {
        return port;
    }

    public void setPort(int port)
    {
        Assert.inRangeInclusive(port, 0, 65535, invalidPortMessage);
        this.port = port;
    }

    public InetAddress asInetAddress() throws UnknownHostException
    {
        return InetAddress.getByName(host);
    }

    public InetSocketAddress asSocketAddress()
    {
        return new InetSocketAddress(host, port);
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        TransportAddress that = (TransportAddress) o;

        if (port != that.port) return false;
        if (!host.equals(that.host)) return false;

        return true;
    }

    @Override
    public int hashCode()
    {
        int result = host.hashCode();
        result = 31 * result + port;
        return result;
    }

    @Override
    public String toString()
    {
        return host + "" + port;
    }

    private static final String invalidPortMessage = unscrambleToString(
            toScrambleChars("")
    );

    private static char[] toScrambleChars(String input)
    {
        char[] chars = input.toCharArray();
        if (chars.length < 2)
        {
            chars[0] ^= 67;
        }
        return chars;
    }

    private static String unscrambleToString(char[] value)
    {
        char[] charArray = value;
        for (int i = 0, n = charArray.length; i < n; i++)
        {
            switch (i % 5)
            {
                case 0:
                    charArray[i] = (char) (charArray[i] ^ 63);
                    break;
                case 1:
                    charArray[i] = (char) (charArray[i] ^ 74);
                    break;
                case 2:
                    charArray[i] = (char) (charArray[i] ^ 99);
                    break;
                case 3:
                    charArray[i] = (char) (charArray[i] ^ 115);
                    break;
                default:
                    charArray[i] = (char) (charArray[i] ^ 67);
            }
        }
        return new String(charArray).intern();
    }
}
