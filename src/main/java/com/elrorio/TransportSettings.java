package com.elrorio;

/** Holds connection information */
public class TransportSettings {

    private TransportAddress localAddress;
    private TransportAddress remoteAddress;
    private long timeout;

    private static final String[] labels = {
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars(""))};

    public TransportSettings(TransportAddress local, TransportAddress remote, long timeout) {
        localAddress = local;
        Preconditions2.requireNonNull(remote);
        remoteAddress = remote;
        Preconditions2.checkGreaterOrEqual(timeout, 0L, labels[0]);
        this.timeout = timeout;
    }

    public TransportSettings(TransportAddress local, TransportAddress remote, Duration timeout) {
        this(local, remote, timeout.toMillis());
    }

    public TransportSettings(TransportAddress remote, long timeout) {
        this(null, remote, timeout);
    }

    public TransportSettings(TransportAddress remote, Duration timeout) {
        this(remote, timeout.toMillis());
    }

    /** Copy constructor */
    public TransportSettings(TransportSettings other) {
        this(
                other.localAddress != null ? new TransportAddress(other.localAddress) : null,
                new TransportAddress(other.remoteAddress),
                other.timeout);
    }

    public TransportSettings() {}

    /** @return Local bind address */
    public TransportAddress getLocalAddress() {
        return localAddress;
    }

    public void setLocalAddress(TransportAddress address) {
        localAddress = address;
    }

    /** @return Remote address to connect to */
    public TransportAddress getRemoteAddress() {
        return remoteAddress;
    }

    public void setRemoteAddress(TransportAddress address) {
        Preconditions2.requireNonNull(address);
        remoteAddress = address;
    }

    /** @return Connection timeout */
    public long getTimeout() {
        return timeout;
    }

    public void setTimeout(long t) {
        Preconditions2.checkGreaterOrEqual(t, 0L, labels[0]);
        timeout = t;
    }

    /** Compares by remote address */
    @Override
    public boolean equals(Object other) {
        if (this == other)
            return true;

        if (other == null || getClass() != other.getClass())
            return false;

        TransportSettings that = (TransportSettings) other;

        return remoteAddress.equals(that.remoteAddress);
    }

    @Override
    public int hashCode() {
        return remoteAddress.hashCode();
    }

    @Override
    public String toString() {
        return labels[3] + localAddress + labels[1] + remoteAddress +
                labels[2] + timeout + "";
    }

    private static char[] decodeChars(String s) {
        char a[] = s.toCharArray();
        if (a.length < 2)
            a[0] ^= 'z';
        return a;
    }

    private static String decodeString(char a[]) {
        for (int __i = 0, __x = a.length; __i < __x; __i++)
            a[__i] ^= (char)(__i % 5 != 0 ? (__i % 5 != 1 ? (__i % 5 != 2 ? (__i % 5 != 3 ? 'z' : '5') : '\u0011') : 'V') : 'L');
        return new String(a).intern();
    }
}
