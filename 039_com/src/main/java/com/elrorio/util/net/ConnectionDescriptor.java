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

        Parameters.assertGreaterOrEqual(timeout, 0L, decodedStrings[3]);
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
        this(
                connectionDescriptor.localAddress != null ? new TransportAddress(connectionDescriptor.localAddress) : null,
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
        Parameters.assertGreaterOrEqual(timeout, 0L, decodedStrings[0]);
        this.timeout = timeout;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (other == null || getClass() != other.getClass()) {
            return false;
        }
        ConnectionDescriptor that = (ConnectionDescriptor) other;
        return remoteAddress.equals(that.remoteAddress);

    }

    @Override
    public int hashCode() {
        return remoteAddress.hashCode();
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        return sb.append(decodedStrings[2])
                .append(localAddress)
                .append(decodedStrings[1])
                .append(remoteAddress)
                .append(decodedStrings[4])
                .append(timeout)
                .append("")
                .toString();
    }

    private static final String[] decodedStrings;

    // Decodes the string constants: each source holds XOR-masked chunks, every chunk after the first
    // is preceded by a char giving its length.
    static {
        String[] sources = {"", ""};
        int[] firstLengths = {18, 18};
        int[] keys = {14, 32};
        String[] result = new String[5];
        int resultIndex = 0;
        for (int part = 0; part < sources.length; part++) {
            String chars = sources[part];
            int splitLength = firstLengths[part];
            int offset = 0;
            while (true) {
                char[] copyOfRange = chars.substring(offset, offset + splitLength).toCharArray();
                int i = 0;
                do {
                    int charOffset;
                    switch (i % 7) {
                        case 0:
                            charOffset = 28;
                            break;
                        case 1:
                            charOffset = 91;
                            break;
                        case 2:
                            charOffset = 25;
                            break;
                        case 3:
                            charOffset = 70;
                            break;
                        case 4:
                            charOffset = 7;
                            break;
                        case 5:
                            charOffset = 1;
                            break;
                        default:
                            charOffset = 48;
                            break;
                    }
                    copyOfRange[i] ^= (keys[part] ^ charOffset);
                    i++;
                } while (i < copyOfRange.length);
                result[resultIndex++] = new String(copyOfRange).intern();
                offset += splitLength;
                if (offset >= chars.length()) {
                    break;
                }
                splitLength = chars.charAt(offset);
                offset++;
            }
        }
        decodedStrings = result;
    }
}
