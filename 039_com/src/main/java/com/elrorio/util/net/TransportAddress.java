package com.elrorio.util.net;

import com.elrorio.util.SourceMarker;

import java.io.Serializable;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.UnknownHostException;

@SourceMarker
public class TransportAddress implements Serializable
{

    public static TransportAddress forUrl(URL u)
    {
        return new TransportAddress(u.getHost(), u.getPort());
    }

    private InetAddress inetAddress;
    private String host;
    private int port;

    private TransportAddress(InetAddress inetAddress, String host, int port)
    {
        this.inetAddress = inetAddress;
        this.host = host;
        this.port = port;
    }

    public TransportAddress(String host, int port)
    {
        this(null, host, port);
    }

    public TransportAddress(InetAddress inetAddress, int port)
    {
        this(inetAddress, inetAddress != null ? inetAddress.getHostAddress() : null, port);
    }

    public TransportAddress(InetSocketAddress address)
    {
        this(address.getAddress(), address.getHostName(), address.getPort());
    }

    public TransportAddress(TransportAddress addr)
    {
        this(addr.inetAddress, addr.host, addr.port);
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
        this.host = host;
    }

    public int getPort()
    {
        return port;
    }

    public void setPort(int port)
    {
        this.port = port;
    }

    public String hostName()
    {
        try
        {
            return inetAddress().getHostName();
        }
        catch (Exception ignored)
        {
        }
        return host;
    }

    public InetAddress inetAddress() throws UnknownHostException
    {
        if (inetAddress != null)
        {
            return inetAddress;
        }
        return InetAddress.getByName(host);
    }

    public TransportAddress domainAddress() throws UnknownHostException
    {
        return new TransportAddress(inetAddress().getHostName(), port);
    }

    public TransportAddress ipAddress() throws UnknownHostException
    {
        return new TransportAddress(inetAddress(), port);
    }

    public InetSocketAddress asSocketAddress()
    {
        return inetAddress != null ? new InetSocketAddress(inetAddress, port) : new InetSocketAddress(host, port);
    }

    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
        {
            return true;
        }
        if (obj == null || getClass() != obj.getClass())
        {
            return false;
        }
        TransportAddress address = (TransportAddress) obj;
        return port == address.port && (inetAddress == null || address.inetAddress == null ? NetTools.sameHost(host, address.host) : inetAddress.equals(address.inetAddress));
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
        return String.format(format, host, port);
    }

    private static String strings[];

    public static void setStrings(String[] strs)
    {
        strings = strs;
    }

    public static String[] getStrings()
    {
        return strings;
    }

    private static final String format;

    // Decodes the XOR-masked format string.
    static
    {
        setStrings(null);
        char[] chars = "".toCharArray();
        int[] mask = {99, 59, 30, 115, 76, 107, 31};
        for (int i = 0; i < chars.length; i++)
        {
            chars[i] ^= 113 ^ mask[i % 7];
        }
        format = new String(chars).intern();
    }
}
