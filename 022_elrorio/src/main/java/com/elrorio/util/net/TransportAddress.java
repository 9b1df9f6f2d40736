package com.elrorio.util.net;

import com.elrorio.util.ApplicationMarker;

import java.io.Serializable;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.UnknownHostException;

/**
 * The {@code TransportAddress} class represents a network address of an application
 * endpoint: a host and a port.  A {@code TransportAddress} is also IP endpoint, if
 * its host is a valid IP address, of course.
 */
@ApplicationMarker
public class TransportAddress implements Serializable
{
    public static TransportAddress forUrl(URL url) {
        return new TransportAddress(url.getHost(), url.getPort());
    }

    public TransportAddress(String host, int port) {
        this(null, host, port);
    }

    public TransportAddress(InetAddress inetAddress, int port) {
        this(inetAddress, inetAddress != null ? inetAddress.getHostAddress() : null, port);
    }

    public TransportAddress(InetSocketAddress sockAddr) {
        this(sockAddr.getAddress(), sockAddr.getHostName(), sockAddr.getPort());
    }

    public TransportAddress(TransportAddress addr) {
        this(addr.inetAddress, addr.host, addr.port);
    }

    public TransportAddress() {
    }

    private TransportAddress(InetAddress inetAddress, String host, int port) {
        this.inetAddress = inetAddress;
        this.host = host;
        this.port = port;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public String hostName() {
        try {
            return inetAddress().getHostName();
        }
        catch (Exception e) {
            return host;
        }
    }

    public InetAddress inetAddress() throws UnknownHostException {
        return inetAddress != null ? inetAddress : InetAddress.getByName(host);
    }

    public TransportAddress domainAddress() throws UnknownHostException {
        return new TransportAddress(inetAddress().getHostName(), port);
    }

    public TransportAddress ipAddress() throws UnknownHostException {
        return new TransportAddress(inetAddress(), port);
    }

    public InetSocketAddress asSocketAddress() {
        return inetAddress != null
                ? new InetSocketAddress(inetAddress, port) : new InetSocketAddress(host, port);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;

        TransportAddress that = (TransportAddress) o;

        if (port != that.port)
            return false;

        if (inetAddress != null && that.inetAddress != null)
            return inetAddress.equals(that.inetAddress);

        return NetTools.sameHost(host, that.host);
    }

    @Override
    public int hashCode() {
        return 31 * host.hashCode() + port;
    }

    @Override
    public String toString() {
        return String.format(format, host, port);
    }

    public static void setSuppressed(boolean value) {
        suppressed = value;
    }

    public static boolean isSuppressed() {
        return suppressed;
    }

    public static boolean isNotSuppressed() {
        return !isSuppressed();
    }

    private String host;
    private int    port;
    private InetAddress inetAddress;

    private static boolean suppressed;

    private static final String format;

    static {
        setSuppressed(false);

        // Unmasks the format string.
        char[] chars = "".toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 99;
                    break;
                case 1:
                    mask = 88;
                    break;
                case 2:
                    mask = 98;
                    break;
                case 3:
                    mask = 60;
                    break;
                case 4:
                    mask = 51;
                    break;
                case 5:
                    mask = 96;
                    break;
                default:
                    mask = 52;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (47 ^ mask));
            index++;
        } while (index < chars.length);
        format = new String(chars).intern();
    }

}
