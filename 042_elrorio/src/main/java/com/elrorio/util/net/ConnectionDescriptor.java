package com.elrorio.util.net;

import com.elrorio.util.Time;
import com.elrorio.util.Preconditions;

public class ConnectionDescriptor {
    
    private TransportAddress localAddress;
    private TransportAddress remoteAddress;
    private long timeout;

    public ConnectionDescriptor(TransportAddress remoteAddress, long timeout) {
        this(null, remoteAddress, timeout);
    }

    public ConnectionDescriptor(TransportAddress remoteAddress, Time timeout) {
        this(remoteAddress, timeout.toMillis());
    }

    public ConnectionDescriptor(ConnectionDescriptor descriptor) {
        this(
            descriptor.localAddress != null ? new TransportAddress(descriptor.localAddress) : null, 
            new TransportAddress(descriptor.remoteAddress), 
            descriptor.timeout
        );
    }
    
    public ConnectionDescriptor(TransportAddress localAddress, TransportAddress remoteAddress, long timeout) {
        this.localAddress = localAddress;
        Preconditions.requireNonNull(remoteAddress);
        this.remoteAddress = remoteAddress;
        Preconditions.checkGreaterOrEqual(timeout, 0L, descriptorStrings[0]);
        this.timeout = timeout;
    }

    
    public ConnectionDescriptor(TransportAddress localAddress, TransportAddress remoteAddress, Time timeout) {
        this(localAddress, remoteAddress, timeout.toMillis());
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
        Preconditions.requireNonNull(remoteAddress);
        this.remoteAddress = remoteAddress;
    }
    
    public long getTimeout() {
        return timeout;
    }
    
    public void setTimeout(long timeout) {
        Preconditions.checkGreaterOrEqual(timeout, 0L, descriptorStrings[2]);
        this.timeout = timeout;
    }
    
    @Override
    public boolean equals(Object object) {
        if (this == object) return true;
        if (object == null || getClass() != object.getClass()) return false;

        ConnectionDescriptor other = (ConnectionDescriptor) object;

        return remoteAddress.equals(other.remoteAddress);
    }
    
    @Override
    public int hashCode() {
        return remoteAddress.hashCode();
    }
    
    @Override
    public String toString() {
        return new StringBuilder()
                .append(descriptorStrings[4])
                .append(localAddress)
                .append(descriptorStrings[3])
                .append(remoteAddress)
                .append(descriptorStrings[1])
                .append(timeout)
                .append("")
                .toString();
    }
    
    private static final String[] descriptorStrings;

    // the strings are kept encoded and decoded when the class is loaded
    static {
        String[] decoded = new String[5];
        int count = 0;
        String encoded = "";
        int encodedLength = ""
                .length();
        char chunkLength = '\u0012';
        int position = -1;
        int key = 104;
        boolean lastPart = false;
        while (true) {
            position++;
            decoded[count++] = decode(encoded.substring(position, position + chunkLength), key);
            if ((position += chunkLength) < encodedLength) {
                chunkLength = encoded.charAt(position);
                continue;
            }
            if (lastPart) {
                break;
            }
            encoded = "";
            encodedLength = ""
                    .length();
            chunkLength = '\u0010';
            position = -1;
            key = 90;
            lastPart = true;
        }
        descriptorStrings = decoded;
    }

    private static String decode(String chunk, int key) {
        char[] chars = chunk.toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 84;
                    break;
                case 1:
                    mask = 24;
                    break;
                case 2:
                    mask = 116;
                    break;
                case 3:
                    mask = 7;
                    break;
                case 4:
                    mask = 18;
                    break;
                case 5:
                    mask = 2;
                    break;
                default:
                    mask = 48;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }

}
