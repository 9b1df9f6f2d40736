package com.elrorio.util.net;

import com.elrorio.util.Internal;

import java.io.Serializable;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.UnknownHostException;

/**
 * Helper class for abstracting IP host and port used by the connectors.
 */
@Internal
public class TransportAddress implements Serializable {

    private InetAddress inetAddress;
    private String host;
    private int port;

    private static boolean restricted;

    private static final String addressFormat;

    static {
        setRestricted(false);
        // Decodes the format used by toString().
        final char[] chars = "".toCharArray();
        int i = 0;
        while (true) {
            if (chars.length <= i) {
                addressFormat = new String(chars).intern();
                break;
            } else {
                switch (i % 7) {
                    case 0: {
                        chars[i] ^= 52 ^ 3;
                        break;
                    }
                    case 1: {
                        chars[i] ^= 52 ^ 23;
                        break;
                    }
                    case 2: {
                        chars[i] ^= 52 ^ 122;
                        break;
                    }
                    case 3: {
                        chars[i] ^= 52 ^ 79;
                        break;
                    }
                    case 4: {
                        chars[i] ^= 52 ^ 4;
                        break;
                    }
                    case 5: {
                        chars[i] ^= 52 ^ 117;
                        break;
                    }
                    default: {
                        chars[i] ^= 52 ^ 87;
                        break;
                    }
                }
                ++i;
            }
        }
    }

    /**
     * Produces transport address for URL.
     *
     * @param url source URL
     * @return transport address instance
     */
    public static TransportAddress forUrl(URL url) {
        return new TransportAddress(url.getHost(), url.getPort());
    }

    private TransportAddress(InetAddress inetAddress, String host, int port) {
        this.inetAddress = inetAddress;
        this.host = host;
        this.port = port;
    }

    /**
     * Constructs transport address without underlying <code>InetAddress</code> reference.
     *
     * @param host host name
     * @param port port number
     * @see TransportAddress#TransportAddress(java.net.InetAddress, int)
     */
    public TransportAddress(String host, int port) {
        this(null, host, port);
    }

    /**
     * Constructs transport address instance out of resolved host IP & port.
     *
     * @param inetAddress resolved host IP
     * @param port        port
     */
    public TransportAddress(InetAddress inetAddress, int port) {
        this(inetAddress, (inetAddress != null ? inetAddress.getHostAddress() : null), port);
    }

    /**
     * Constructs transport address for given <code>java.net.InetSocketAddress</code> instance.
     *
     * @param address <code>InetSocketAddress</code> instance
     */
    public TransportAddress(InetSocketAddress address) {
        this(address.getAddress(), address.getHostName(), address.getPort());
    }

    /**
     * Constructs transport address instance out of given instance.
     *
     * @param address source transport address instance to be copied
     */
    public TransportAddress(TransportAddress address) {
        this(address.inetAddress, address.host, address.port);
    }

    /**
     * Constructs empty transport address instance.
     * Members must be assigned via provided mutators.
     */
    public TransportAddress() {
    }

    /**
     * Returns host.
     *
     * @return host
     * @see #hostName()
     */
    public String getHost() {
        return host;
    }

    /**
     * Mutates host IP.
     * In case of resolved address usage, InetAddress reference will not be modified.
     *
     * @param host host IP address
     */
    public void setHost(String host) {
        this.host = host;
    }

    /**
     * Derives port.
     *
     * @return port number
     */
    public int getPort() {
        return port;
    }

    /**
     * Mutates port value.
     *
     * @param port port value to set
     */
    public void setPort(int port) {
        this.port = port;
    }

    /**
     * Derives host name if possible, otherwise returns the host value.
     *
     * @return host name
     */
    public String hostName() {
        try {
            return inetAddress().getHostName();
        } catch (Exception e) {
            return host;
        }
    }

    /**
     * Derives IP address object.
     *
     * @return IP address object
     * @throws UnknownHostException address can't be dereferenced
     */
    public InetAddress inetAddress() throws UnknownHostException {
        try {
            if (false) {
                throw (UnknownHostException) null;
            }
            if (inetAddress != null) {
                return inetAddress;
            }
        } catch (UnknownHostException e) {
            throw passThrough(e);
        }
        return InetAddress.getByName(host);
    }

    /**
     * Derives host name based <code>TransportAddress</code> instance.
     *
     * @return domain transport address
     * @throws UnknownHostException address can't be dereferenced
     * @see #inetAddress()
     * @see #hostName()
     */
    public TransportAddress domainAddress() throws UnknownHostException {
        return new TransportAddress(inetAddress().getHostName(), port);
    }

    /**
     * Derives address based <code>TransportAddress</code> instance.
     *
     * @return IP transport address
     * @throws UnknownHostException address can't be dereferenced
     * @see #inetAddress()
     * @see #hostName()
     */
    public TransportAddress ipAddress() throws UnknownHostException {
        return new TransportAddress(inetAddress(), port);
    }

    /**
     * Derives <code>java.net.InetSocketAddress</code> instance.
     *
     * @return socket address instance
     */
    public InetSocketAddress asSocketAddress() {
        return inetAddress != null ?
                new InetSocketAddress(inetAddress, port) :
                new InetSocketAddress(host, port);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if ((o == null) || (getClass() != o.getClass())) {
            return false;
        }
        TransportAddress address = (TransportAddress) o;
        if (port != address.port) {
            return false;
        }
        return (inetAddress != null) && (address.inetAddress != null) ?
                inetAddress.equals(address.inetAddress) :
                NetTools.sameHost(host, address.host);
    }

    @Override
    public int hashCode() {
        return 31 * host.hashCode() + port;
    }

    @Override
    public String toString() {
        return String.format(addressFormat, host, port);
    }

    /**
     * Sets the class-wide restricted flag.
     *
     * @param restricted new flag value
     */
    public static void setRestricted(boolean restricted) {
        TransportAddress.restricted = restricted;
    }

    /**
     * Queries the restricted flag.
     *
     * @return {@code true} if the restricted flag is set; {@code false} otherwise
     */
    public static boolean isRestricted() {
        return restricted;
    }

    /**
     * Queries the restricted flag in a manner opposite to {@link #isRestricted()}.
     *
     * @return {@code true} if the restricted flag is not set; {@code false} otherwise
     */
    public static boolean isUnrestricted() {
        return !isRestricted();
    }

    private static UnknownHostException passThrough(UnknownHostException thrown) {
        return thrown;
    }
}
