package com.elrorio.util.net;

import com.elrorio.util.Parameters;
import com.elrorio.util.Time;

/**
 * Provides descriptor for connection to endpoint. Defines local address, remote address and timeout.
 */
public class ConnectionDescriptor {

    private static final String[] literals;

    static {
        // decodes the stored texts from two packed strings, each chunk preceded by its length
        String[] decoded = new String[5];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        int chunkLength = 18;
        int offset = -1;
        int key = 76;
        boolean secondPart = false;
        while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 75;
                        break;
                    case 1:
                        mask = 122;
                        break;
                    case 2:
                        mask = 84;
                        break;
                    case 3:
                        mask = 89;
                        break;
                    case 4:
                        mask = 68;
                        break;
                    case 5:
                        mask = 65;
                        break;
                    default:
                        mask = 98;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((offset += chunkLength) < packedLength) {
                chunkLength = packed.charAt(offset);
                continue;
            }
            if (secondPart) {
                break;
            }
            packed = "";
            packedLength = packed.length();
            chunkLength = 16;
            offset = -1;
            key = 126;
            secondPart = true;
        }
        literals = decoded;
    }

    private TransportAddress localAddress;
    private TransportAddress remoteAddress;
    private long timeout;

    public ConnectionDescriptor(TransportAddress localAddress, TransportAddress remoteAddress, long timeout) {
        this.localAddress = localAddress;
        Parameters.assertNotNull(remoteAddress);
        this.remoteAddress = remoteAddress;
        Parameters.assertGreaterOrEqual(timeout, 0L, literals[2]);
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

    public ConnectionDescriptor(ConnectionDescriptor connectionDescriptor) {
        this(connectionDescriptor.localAddress != null ? new TransportAddress(connectionDescriptor.localAddress) : null,
                new TransportAddress(connectionDescriptor.remoteAddress),
                connectionDescriptor.timeout
        );
    }

    public ConnectionDescriptor() {
    }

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
        Parameters.assertGreaterOrEqual(timeout, 0L, literals[0]);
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
        StringBuilder builder = new StringBuilder();
        String[] parts = literals;
        return builder.append(parts[4]).append(this.localAddress).append(parts[3]).append(this.remoteAddress).append(parts[1]).append(this.timeout).append("").toString();
    }
}
