package com.elrorio.util.net;

import com.elrorio.util.Time;
import com.elrorio.util.Checks;

/**
 * TransportAddressPair describes the local and remote address and timeout for a given transport connection.
 */
public class TransportAddressPair {

    private TransportAddress localAddress;
    private TransportAddress remoteAddress;
    private long timeoutMillis;

    /**
     * Constructs with the specified local address, remote address, and timeout.
     *
     * @param localAddress  The local address.
     * @param remoteAddress The remote address; <code>null</code> not permitted.
     * @param timeoutMillis Timeout in milliseconds; <code>>= 0</code>.
     */
    public TransportAddressPair(
        TransportAddress localAddress,
        TransportAddress remoteAddress,
        long timeoutMillis
    ) {
        this.localAddress = localAddress;
        Checks.checkNotNull(remoteAddress);
        this.remoteAddress = remoteAddress;
        Checks.checkNotLessThan(timeoutMillis, 0L, strings[2]);
        this.timeoutMillis = timeoutMillis;
    }

    /**
     * Constructs with the specified local address, remote address, and timeout.
     *
     * @param localAddress  The local address.
     * @param remoteAddress The remote address; <code>null</code> not permitted.
     * @param timeout       Timeout; <code>>= 0</code>.
     */
    public TransportAddressPair(
        TransportAddress localAddress,
        TransportAddress remoteAddress,
        Time timeout
    ) {
        this(localAddress, remoteAddress, timeout.toMillis());
    }

    /**
     * Constructs with the specified remote address and timeout.
     * <code>localAddress</code> set to <code>null</code>.
     *
     * @param remoteAddress The remote address; <code>null</code> not permitted.
     * @param timeoutMillis Timeout milliseconds; <code>>= 0</code>.
     */
    public TransportAddressPair(
        TransportAddress remoteAddress,
        long timeoutMillis
    ) {
        this(null, remoteAddress, timeoutMillis);
    }

    /**
     * Constructs with the specified remote address and timeout.
     * <code>localAddress</code> set to <code>null</code>.
     *
     * @param remoteAddress The remote address; <code>null</code> not permitted.
     * @param timeout       Timeout; <code>>= 0</code>.
     */
    public TransportAddressPair(
        TransportAddress remoteAddress,
        Time timeout
    ) {
        this(remoteAddress, timeout.toMillis());
    }

    /**
     * Constructs a new TransportAddressPair instance from another.
     *
     * @param source Source TransportAddressPair instance.
     */
    public TransportAddressPair(TransportAddressPair source) {
        this(
            source.localAddress != null ? new TransportAddress(source.localAddress) : null,
            new TransportAddress(source.remoteAddress),
            source.timeoutMillis
        );
    }

    /**
     * Constructs an empty TransportAddressPair instance.
     * Fields will need to be set explicitly.
     */
    public TransportAddressPair() {
    }

    /**
     * Gets the local address.
     *
     * @return The local address.
     */
    public TransportAddress getLocalAddress() {
        return localAddress;
    }

    /**
     * Sets local Address.
     *
     * @param localAddress The local address.
     */
    public void setLocalAddress(TransportAddress localAddress) {
        this.localAddress = localAddress;
    }

    /**
     * Gets the remote address.
     *
     * @return The remote address.
     */
    public TransportAddress getRemoteAddress() {
        return remoteAddress;
    }

    /**
     * Sets remote address.
     *
     * @param remoteAddress The remote address; <code>null</code> not permitted.
     */
    public void setRemoteAddress(TransportAddress remoteAddress) {
        Checks.checkNotNull(remoteAddress);
        this.remoteAddress = remoteAddress;
    }

    /**
     * Gets the timeout in milliseconds.
     *
     * @return The timeout in milliseconds.
     */
    public long getTimeoutMillis() {
        return timeoutMillis;
    }

    /**
     * Sets the timeout in milliseconds.
     *
     * @param timeoutMillis The timeout in milliseconds; <code>>= 0</code>.
     */
    public void setTimeoutMillis(long timeoutMillis) {
        Checks.checkNotLessThan(timeoutMillis, 0L, strings[0]);
        this.timeoutMillis = timeoutMillis;
    }

    /**
     * Compares this object against the specified object for equality.
     * Discards <code>localAddress</code> and the timeout when determining equality.
     *
     * @param rhs The object to compare against.
     * @return <code>true</code> if <code>remoteAddress</code> is equal
     * to that of <code>rhs</code> otherwise, <code>false</code>.
     */
    @Override
    public boolean equals(Object rhs) {
        if (this == rhs) return true;
        if (rhs == null || getClass() != rhs.getClass()) return false;
        TransportAddressPair that = (TransportAddressPair) rhs;
        return remoteAddress.equals(that.remoteAddress);
    }

    /**
     * Gets the hash code for the <code>TransportAddressPair</code>
     * instance, which is defined as the hash code for the remote
     * address.
     *
     * @return The hash code for this object.
     */
    @Override
    public int hashCode() {
        return remoteAddress.hashCode();
    }

    /**
     * Generates and returns the string representation of this object.
     *
     * @return This object's string representation.
     */
    @Override
    public String toString() {
        return
            strings[3] + localAddress +
            strings[4] + remoteAddress +
            strings[1] + timeoutMillis +
            "";
    }

    private static final String[] strings;

    static {
        String[] decoded = new String[5];
        int count = decode("", '\u0012', 55, decoded, 0);
        decode("", '#', 56, decoded, count);
        strings = decoded;
    }

    // Decodes length-prefixed, XOR-obfuscated string constants into target and returns the next free slot.
    private static int decode(String data, int firstLength, int key, String[] target, int offset) {
        int[] mask = {32, 37, 25, 61, 66, 48, 7};
        int index = 0;
        int length = firstLength;
        while (true) {
            char[] chars = data.substring(index, index + length).toCharArray();
            for (int i = 0; i < chars.length; i++) {
                chars[i] = (char) (chars[i] ^ (key ^ mask[i % 7]));
            }
            target[offset++] = new String(chars).intern();
            index += length;
            if (index >= data.length()) {
                return offset;
            }
            length = data.charAt(index);
            index++;
        }
    }
}
