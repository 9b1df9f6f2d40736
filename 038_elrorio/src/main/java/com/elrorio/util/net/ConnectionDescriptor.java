package com.elrorio.util.net;

import com.elrorio.util.Parameters;
import com.elrorio.util.Time;

public class ConnectionDescriptor {
    private TransportAddress localAddress;
    private TransportAddress remoteAddress;
    private long timeout;
    private static final String[] strings;

    public ConnectionDescriptor(TransportAddress remoteAddress, long timeout) {
        this(null, remoteAddress, timeout);
    }

    public ConnectionDescriptor(TransportAddress localAddress, TransportAddress remoteAddress, long timeout) {
        this.localAddress = localAddress;
        Parameters.assertNotNull(remoteAddress);
        this.remoteAddress = remoteAddress;
        Parameters.assertGreaterOrEqual(timeout, 0L, strings[3]);
        this.timeout = timeout;
    }

    public ConnectionDescriptor(TransportAddress remoteAddress, Time timeout) {
        this(remoteAddress, timeout.toMillis());
    }

    public ConnectionDescriptor(TransportAddress localAddress, TransportAddress remoteAddress, Time timeout) {
        this(localAddress, remoteAddress, timeout.toMillis());
    }

    public ConnectionDescriptor(ConnectionDescriptor another) {
        this(another.localAddress != null ? new TransportAddress(another.localAddress) : null, new TransportAddress(another.remoteAddress), another.timeout);
    }

    public ConnectionDescriptor() {
    }

    public TransportAddress getLocalAddress() {
        return this.localAddress;
    }

    public void setLocalAddress(TransportAddress localAddress) {
        this.localAddress = localAddress;
    }

    public TransportAddress getRemoteAddress() {
        return this.remoteAddress;
    }

    public void setRemoteAddress(TransportAddress remoteAddress) {
        Parameters.assertNotNull(remoteAddress);
        this.remoteAddress = remoteAddress;
    }

    public long getTimeout() {
        return this.timeout;
    }

    public void setTimeout(long timeout) {
        Parameters.assertGreaterOrEqual(timeout, 0L, strings[0]);
        this.timeout = timeout;
    }

    @Override
    public boolean equals(Object instance) {
        if (this == instance) {
            return true;
        }
        if (instance == null) return false;
        if (this.getClass() != instance.getClass()) {
            return false;
        }
        ConnectionDescriptor descriptor = (ConnectionDescriptor)instance;
        return this.remoteAddress.equals(descriptor.remoteAddress);
    }

    @Override
    public int hashCode() {
        return this.remoteAddress.hashCode();
    }

    @Override
    public String toString() {
        return new StringBuilder().append(strings[4]).append(this.localAddress).append(strings[2]).append(this.remoteAddress).append(strings[1]).append(this.timeout).append("").toString();
    }

    // Decodes one obfuscated chunk of the packed string constants.
    private static String decrypt(String text, int key) {
        char[] chars = text.toCharArray();
        int i = 0;
        do {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 33;
                    break;
                case 1:
                    mask = 76;
                    break;
                case 2:
                    mask = 50;
                    break;
                case 3:
                    mask = 39;
                    break;
                case 4:
                    mask = 26;
                    break;
                case 5:
                    mask = 51;
                    break;
                default:
                    mask = 121;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
            i++;
        } while (i < chars.length);
        return new String(chars).intern();
    }

    static {
        String[] stringArray = new String[5];
        int n = 0;
        String string = "";
        int length = string.length();
        int chunk = 18;
        int position = -1;
        int key = 127;
        // Two packed constants, each chunk preceded by a character holding its length;
        // the first is decoded with key 127, the second with key 54.
        while (true) {
            ++position;
            stringArray[n++] = decrypt(string.substring(position, position + chunk), key);
            if ((position += chunk) < length) {
                chunk = string.charAt(position);
                continue;
            }
            if (key == 54) {
                break;
            }
            string = "";
            length = string.length();
            chunk = 18;
            position = -1;
            key = 54;
        }
        strings = stringArray;
    }
}
