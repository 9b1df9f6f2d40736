package com.elrorio.util.net;

import com.elrorio.util.Assert;

/**
 * Describes a network connection by its local address, remote address and timeout.
 */
public class ConnectionDescriptor {
    /** Creates a descriptor with the given local and remote addresses and timeout. */
    public ConnectionDescriptor(TransportAddress localAddress,
                                TransportAddress remoteAddress, long timeout) {
        setLocalAddress(localAddress);
        setRemoteAddress(remoteAddress);
        setTimeout(timeout);
    }

    /** Creates a descriptor without a local address. */
    public ConnectionDescriptor(TransportAddress remoteAddress, long timeout) {
        this(null, remoteAddress, timeout);
    }
    
    /** Default constructor. */
    public ConnectionDescriptor() {
    }

    /**
     * Returns the local address.
     *
     * @return the local address.
     */
    public TransportAddress getLocalAddress() {
        return localAddress;
    }

    /**
     * Sets the local address.
     *
     * @param localAddress the local address.
     */
    public void setLocalAddress(TransportAddress localAddress) {
        this.localAddress = localAddress;
    }

    /**
     * Returns the remote address.
     *
     * @return the remote address.
     */
    public TransportAddress getRemoteAddress() {
        return remoteAddress;
    }

    /**
     * Sets the remote address.
     *
     * @param address the remote address.
     */
    public void setRemoteAddress(TransportAddress address) {
        Assert.notNull(address);   
        this.remoteAddress = address;
    }

    /**
     * Returns the timeout.
     *
     * @return the timeout.
     */
    public long getTimeout() {
        return timeout;
    }

    /**
     * Sets the timeout.
     *
     * @param timeout the timeout.
     */
    public void setTimeout(long timeout) {
        Assert.greaterOrEqual(timeout, 0L, labels[3]);
        this.timeout = timeout;
    }

    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ConnectionDescriptor that = (ConnectionDescriptor)o;

        if (!remoteAddress.equals(that.remoteAddress)) return false;

        return true;
    }

    public int hashCode() {
        return remoteAddress.hashCode();
    }

    public String toString() {
        return labels[0] + localAddress + labels[2] + remoteAddress + labels[1] + timeout + "";
    }


    private TransportAddress localAddress;
    private TransportAddress remoteAddress;
    private long timeout;

    /** XOR key used to decode the stored strings; declared first so it is set before they are decoded. */
    private static final int[] KEY = { ':', 'J', '}', '\u001E', 's' };

    private static final String[] labels = { decrypt(decodeChars("")), decrypt(decodeChars("")), decrypt(decodeChars("")), decrypt(decodeChars(""))
    };

    private static char[] decodeChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 's');
        }
        return chars;
    }

    private static String decrypt(char[] chars) {
        for (int i = 0, k = chars.length; i < k; i++) {
            char c = chars[i];
            c = (char) (c ^ KEY[i % 5]);
            chars[i] = c;
        }
        return new String(chars).intern();
    }
}
