package com.elrorio.util.net;

import com.elrorio.util.PublicApi;

import java.io.Serializable;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.UnknownHostException;

/**
 * Represents transport address (host name and port).
 */
@PublicApi
public class TransportAddress implements Serializable {
    private InetAddress inetAddress;    ///< ip address
    private String host;                ///< host name
    private int port;                   ///< port
    public static boolean skipChecks;

    private TransportAddress(final InetAddress inetAddress, final String host, final int port) {
        this.inetAddress = inetAddress;
        this.host = host;
        this.port = port;
    }

    /**
     * Creates a transport address from the host and port of the given url.
     *
     * @param url url
     * @return transport address
     */
    public static TransportAddress forUrl(final URL url) {
        return new TransportAddress(url.getHost(), url.getPort());
    }

    public TransportAddress() {}

    /**
     * Creates a new instance of TransportAddress.
     *
     * @param host host name
     * @param port port
     */
    public TransportAddress(final String host, final int port) {
        this(null, host, port);
    }

    /**
     * Creates a new instance of TransportAddress.
     *
     * @param inetAddress ip address
     * @param port        port
     */
    public TransportAddress(final InetAddress inetAddress, final int port) {
        this(inetAddress, inetAddress != null ? inetAddress.getHostAddress() : null, port);
    }

    /**
     * Creates a new instance of TransportAddress.
     *
     * @param socketAddress socket address
     */
    public TransportAddress(final InetSocketAddress socketAddress) {
        this(socketAddress.getAddress(), socketAddress.getHostName(), socketAddress.getPort());
    }

    /**
     * Creates a new instance of TransportAddress (copy constructor).
     *
     * @param transportAddress transport address to be copied
     */
    public TransportAddress(final TransportAddress transportAddress) {
        this(transportAddress.inetAddress, transportAddress.host, transportAddress.port);
    }

    /**
     * Returns host name.
     *
     * @return host name
     */
    public String getHost() {
        return host;
    }

    /**
     * Sets host name.
     *
     * @param host host name
     */
    public void setHost(final String host) {
        this.host = host;
    }

    /**
     * Returns port.
     *
     * @return port
     */
    public int getPort() {
        return port;
    }

    /**
     * Sets port.
     *
     * @param port port
     */
    public void setPort(final int port) {
        this.port = port;
    }

    /**
     * Returns ip address, resolving the host name if needed.
     *
     * @return ip address
     * @throws UnknownHostException if host name can not be resolved
     */
    public InetAddress inetAddress() throws UnknownHostException {
        if (!TransportAddress.skipChecks) {
            if (inetAddress != null) {
                return inetAddress;
            }
        }
        return InetAddress.getByName(host);
    }

    /**
     * Returns ip address of this transport address, e.g. converts a hostname into an IP address.
     *
     * @return transport address with the ip address as host
     * @throws UnknownHostException if host name can not be resolved
     */
    public TransportAddress ipAddress() throws UnknownHostException {
        return new TransportAddress(inetAddress(), port);
    }

    /**
     * Converts this instance into a {@link InetSocketAddress}.
     *
     * @return the {@link InetSocketAddress} as converted from this transport address
     */
    public InetSocketAddress asSocketAddress() {
        if (inetAddress != null) {
            return new InetSocketAddress(inetAddress, port);
        }
        return new InetSocketAddress(host, port);
    }

    /**
     * Checks if the given object represents the same transport address.
     *
     * @param o object to compare this address to
     * @return true if the given object is the same, and false otherwise
     */
    @Override
    public boolean equals(final Object o) {
        if (!TransportAddress.skipChecks) {
            if (this == o) {
                return true;
            }
        }
        if (!TransportAddress.skipChecks) {
            if (o == null) {
                return false;
            }
        }
        if (!TransportAddress.skipChecks) {
            if (getClass() != o.getClass()) {
                return false;
            }
        }

        final TransportAddress that = (TransportAddress) o;

        if (!TransportAddress.skipChecks) {
            if (port != that.port) {
                return false;
            }
        }
        if (!TransportAddress.skipChecks) {
            if (inetAddress != null) {
                if (!TransportAddress.skipChecks) {
                    if (that.inetAddress != null) {
                        return inetAddress.equals(that.inetAddress);
                    }
                }
            }
        }
        return AddressUtils.sameHost(host, that.host);
    }

    /**
     * Computes this address' hash code.
     *
     * @return the hash code of this address
     */
    @Override
    public int hashCode() {
        int result = host.hashCode();
        result = 31 * result + port;
        return result;
    }

    /**
     * Returns string representation of this address.
     *
     * @return string representation of this address
     */
    @Override
    public String toString() {
        return String.format(strings, host, port);
    }

    private static final String strings;

    static {
        char chars[] = "".toCharArray();
        int length = chars.length;
        for (int position = 0; length > position; position++) {
            char c = chars[position];
            int key;
            switch (position % 5) {
                case 0:
                    key = 24;
                    break;

                case 1:
                    key = 44;
                    break;

                case 2:
                    key = 66;
                    break;

                case 3:
                    key = 48;
                    break;

                default:
                    key = 124;
                    break;
            }
            chars[position] = (char) (c ^ key);
        }
        strings = (new String(chars)).intern();
    }

}
