package com.elrorio.util.net;

import com.elrorio.util.Duration;
import com.elrorio.util.Preconditions;

/**
 * Cannonical connection descriptor
 *
 */
public class ConnectionDescriptor {

    private TransportAddress localAddress;
    private TransportAddress remoteAddress;
    private long timeout;
    private static final String[] strings;

    static
    {
        // the message literals are kept XOR-masked and unmasked on class load
        String[] decoded = {"", "", "", "", ""};
        for (int i = 0; i < decoded.length; i++)
            decoded[i] = decodeString(decoded[i]);
        strings = decoded;
    }

    /**
     * Constructs connection descriptor with local and remote addresses as well as timeout for connecting
     * @param local
     * @param remote
     * @param timeout
     */
    public ConnectionDescriptor(TransportAddress local, TransportAddress remote, long timeout) {
        this.localAddress = local;
        Preconditions.checkNotNull(remote);
        this.remoteAddress = remote;
        Preconditions.checkGreaterOrEqual(timeout, 0L, strings[0]);
        this.timeout = timeout;
    }

    /**
     * Constructs connection descriptor with local and remote addresses as well as timeout for connecting
     * @param local
     * @param remote
     * @param timeout
     */
    public ConnectionDescriptor(TransportAddress local, TransportAddress remote, Duration timeout) {
        this(local, remote, timeout.toMillis());
    }

    /**
     * Constructs connection descriptor with remote address and timeout for connecting
     * @param remote
     * @param timeout
     */
    public ConnectionDescriptor(TransportAddress remote, long timeout) {
        this(null, remote, timeout);
    }

    /**
     * Constructs connection descriptor with remote address and timeout for connecting
     * @param remote
     * @param timeout
     */
    public ConnectionDescriptor(TransportAddress remote, Duration timeout) {
        this(remote, timeout.toMillis());
    }

    /**
     * Constructs 'puppet' connection descriptor
     */
    public ConnectionDescriptor() {
    }

    public TransportAddress getLocalAddress() {
        return localAddress;
    }

    public void setLocalAddress(TransportAddress local) {
        this.localAddress = local;
    }

    public TransportAddress getRemoteAddress() {
        return remoteAddress;
    }

    public void setRemoteAddress(TransportAddress remote) {
        Preconditions.checkNotNull(remote);
        this.remoteAddress = remote;
    }

    public long getTimeout() {
        return timeout;
    }

    public void setTimeout(long timeout) {
        Preconditions.checkGreaterOrEqual(timeout, 0L, strings[0]);
        this.timeout = timeout;
    }

    public long getNormalizedTimeout(long defaultTimeout) {
        Preconditions.checkGreater(defaultTimeout, 0L, strings[4]);
        return timeout > 0 ? timeout : defaultTimeout;
    }

    @Override
    public boolean equals(Object other) {
        return this == other || other != null && getClass() == other.getClass() && remoteAddress.equals(((ConnectionDescriptor) other).remoteAddress);
    }

    @Override
    public int hashCode() {
        return remoteAddress.hashCode();
    }

    @Override
    public String toString() {
        return strings[2] + localAddress + strings[1] + remoteAddress + strings[3] + timeout + "";
    }

    private static String decodeString(String masked) {
        char[] chars = masked.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 72;
                    break;
                case 1:
                    mask = 26;
                    break;
                case 2:
                    mask = 63;
                    break;
                case 3:
                    mask = 33;
                    break;
                default:
                    mask = 61;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }
}
