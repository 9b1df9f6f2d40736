package com.elrorio.util.net;

import com.elrorio.util.Parameters;
import com.elrorio.util.Time;

/**
 * Describes a connection to be made.
 */
public class ConnectionDescriptor {

    private TransportAddress localAddress;
    private TransportAddress remoteAddress;
    private long             timeout;

    public ConnectionDescriptor(TransportAddress localAddress,
                                TransportAddress remoteAddress,
                                long timeout) {
        this.localAddress = localAddress;
        Parameters.assertNotNull(remoteAddress);
        this.remoteAddress = remoteAddress;
        Parameters.assertGreaterOrEqual(timeout, 0L,
                                        labels[2]);
        this.timeout = timeout;
    }

    public ConnectionDescriptor(TransportAddress localAddress,
                                TransportAddress remoteAddress,
                                Time timeout) {
        this(localAddress, remoteAddress, timeout.toMillis());
    }

    public ConnectionDescriptor(TransportAddress remoteAddress,
                                long timeout) {
        this(null, remoteAddress, timeout);
    }

    public ConnectionDescriptor(TransportAddress remoteAddress,
                                Time timeout) {
        this(remoteAddress, timeout.toMillis());
    }

    public ConnectionDescriptor(ConnectionDescriptor descriptor) {
        this(descriptor.localAddress != null ? new TransportAddress(descriptor.localAddress) : null,
             new TransportAddress(descriptor.remoteAddress), descriptor.timeout);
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
        Parameters.assertGreaterOrEqual(timeout, 0L,
                                        labels[1]);
        this.timeout = timeout;
    }

    /**
     * Whether the specified object is the same class and is semantically equivalent to this.
     *
     * Only the remote address is compared; descriptors that differ in local address or timeout are still equal.
     *
     * @param o     the object to test equivalence for
     *
     * @return      the {@code boolean} test result
     */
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
        StringBuilder sBuilder = new StringBuilder();
        return sBuilder.append(labels[3]).append(localAddress).append(labels[4])
                .append(remoteAddress).append(labels[0]).append(timeout).append("").toString();
    }

    private static final String[] labels;

    static {
        String[] table = new String[5];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char partLength = '\n';
        int position = -1;
        int key = 23;
        boolean secondPart = false;
        while (true) {
            position++;
            char[] chars = packed.substring(position, position + partLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                case 0:
                    mask = 66;
                    break;
                case 1:
                    mask = 124;
                    break;
                case 2:
                    mask = 12;
                    break;
                case 3:
                    mask = 1;
                    break;
                case 4:
                    mask = 20;
                    break;
                case 5:
                    mask = 68;
                    break;
                default:
                    mask = 21;
                    break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            table[count++] = new String(chars).intern();
            if ((position += partLength) < packedLength) {
                partLength = packed.charAt(position);
                continue;
            }
            if (secondPart) {
                break;
            }
            // the remaining labels come from a second packed string with its own key
            packed = "";
            packedLength = packed.length();
            partLength = '#';
            position = -1;
            key = 53;
            secondPart = true;
        }
        labels = table;
    }
}
