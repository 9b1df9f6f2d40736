package com.elrorio.util.net;

import com.elrorio.util.Parameters;
import com.elrorio.util.Time;

public class ConnectionDescriptor {

    private TransportAddress localAddress;
    private TransportAddress remoteAddress;

    private long timeout;

    public ConnectionDescriptor(TransportAddress localAddress, TransportAddress remoteAddress, long timeout) {
        this.localAddress = localAddress;
        Parameters.assertNotNull(remoteAddress);
        this.remoteAddress = remoteAddress;
        Parameters.assertGreaterOrEqual(timeout, 0L, lookupStrings[1]);
        this.timeout = timeout;
    }

    public ConnectionDescriptor(TransportAddress localAddress, TransportAddress remoteAddress, Time timeout) {
        this(localAddress, remoteAddress, timeout.toMillis());
    }

    public ConnectionDescriptor(TransportAddress remoteAddress, long timeout) {
        this(null, remoteAddress, timeout);
    }

    public ConnectionDescriptor(TransportAddress remoteAddress, Time timeout) {
        this(remoteAddress, timeout.toMillis());
    }

    public ConnectionDescriptor(ConnectionDescriptor other) {
        this(
            other.localAddress != null ? new TransportAddress(other.localAddress) : null,
            new TransportAddress(other.remoteAddress),
            other.timeout
        );
    }

    public ConnectionDescriptor() {}

    public TransportAddress getLocalAddress() {
        return localAddress;
    }

    public void setLocalAddress(TransportAddress localAddress) {
        this.localAddress = localAddress;
    }

    public TransportAddress getRemoteAddress() {
        return remoteAddress;
    }

    public void setRemoteAddress(TransportAddress remoteAddress) {
        Parameters.assertNotNull(remoteAddress);
        this.remoteAddress = remoteAddress;
    }

    public long getTimeout() {
        return timeout;
    }

    public void setTimeout(long timeout) {
        Parameters.assertGreaterOrEqual(timeout, 0L, lookupStrings[0]);
        this.timeout = timeout;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ConnectionDescriptor that = (ConnectionDescriptor) o;

        return remoteAddress.equals(that.remoteAddress);
    }

    @Override
    public int hashCode() {
        return remoteAddress.hashCode();
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(lookupStrings[3]).append(localAddress).append(lookupStrings[4]).append(remoteAddress).append(lookupStrings[2]).append(timeout).append("");
        return sb.toString();
    }
    private static final String[] lookupStrings;

    // Decodes the length-prefixed, XOR-encoded string table in two parts.
    static {
        String[] strings = new String[5];
        int count = 0;
        String encodedString = "";
        int length = encodedString.length();
        char partLength = '\u0012';
        int index = -1;
        int key = 38;
        boolean secondPart = false;
        while (true) {
            char[] chars = encodedString.substring(++index, index + partLength).toCharArray();
            for (int j = 0; j < chars.length; j++) {
                int mask;
                switch (j % 7) {
                    case 0:
                        mask = 70;
                        break;
                    case 1:
                        mask = 78;
                        break;
                    case 2:
                        mask = 52;
                        break;
                    case 3:
                        mask = 9;
                        break;
                    case 4:
                        mask = 37;
                        break;
                    case 5:
                        mask = 86;
                        break;
                    default:
                        mask = 79;
                        break;
                }
                chars[j] = (char) (chars[j] ^ (key ^ mask));
            }
            strings[count++] = new String(chars).intern();
            if ((index += partLength) < length) {
                partLength = encodedString.charAt(index);
            } else if (!secondPart) {
                encodedString = "";
                length = encodedString.length();
                partLength = '#';
                index = -1;
                key = 11;
                secondPart = true;
            } else {
                break;
            }
        }
        lookupStrings = strings;
    }
}
