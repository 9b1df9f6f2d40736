package com.elrorio.util.net;

import com.elrorio.util.Time;
import com.elrorio.util.Preconditions;

public class ConnectionDescriptor {

    private TransportAddress localAddress;
    private TransportAddress remoteAddress;
    private long timeout;

    // Constructors -------------------------------------------------------
    public ConnectionDescriptor(TransportAddress localAddress, TransportAddress remoteAddress, long timeout) {
        this.localAddress = localAddress;
        Preconditions.requireNonNull(remoteAddress);
        this.remoteAddress = remoteAddress;
        Preconditions.checkGreaterOrEqual(timeout, 0, strings[4]);
        this.timeout = timeout;
    }  // constructor

    public ConnectionDescriptor(TransportAddress localAddress, TransportAddress remoteAddress, Time timeout) {
        this(localAddress, remoteAddress, timeout.toMillis());
    }  // constructor

    public ConnectionDescriptor(TransportAddress remoteAddress, long timeout) {
        this(null, remoteAddress, timeout);
    }  // constructor

    public ConnectionDescriptor(TransportAddress remoteAddress, Time timeout) {
        this(remoteAddress, timeout.toMillis());
    }  // constructor

    public ConnectionDescriptor(ConnectionDescriptor that) {
        this(that.localAddress == null ? null : new TransportAddress(that.localAddress), new TransportAddress(that.remoteAddress), that.timeout);
    }  // copy constructor

    public ConnectionDescriptor() {
    }

    // Public instance methods --------------------------------------------
    public TransportAddress getLocalAddress() {
        return localAddress;
    }  // getLocalAddress


    public void setLocalAddress(TransportAddress localAddress) {
        this.localAddress = localAddress;
    }  // setLocalAddress


    public TransportAddress getRemoteAddress() {
        return remoteAddress;
    }  // getRemoteAddress


    public void setRemoteAddress(TransportAddress remoteAddress) {
        Preconditions.requireNonNull(remoteAddress);
        this.remoteAddress = remoteAddress;
    }  // setRemoteAddress


    public long getTimeout() {
        return timeout;
    }  // getTimeout


    public void setTimeout(long timeout) {
        Preconditions.checkGreaterOrEqual(timeout, 0, strings[1]);
        this.timeout = timeout;
    }  // setTimeout


    // Object methods -----------------------------------------------------
    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if ((obj == null) || (getClass() != obj.getClass())) return false;

        ConnectionDescriptor that = (ConnectionDescriptor) obj;
        return (this.remoteAddress.equals(that.remoteAddress));
    }  // equals


    @Override
    public int hashCode() {
        return remoteAddress.hashCode();
    }  // hashCode


    @Override
    public String toString() {
        return strings[3] + localAddress + strings[0] + remoteAddress + strings[2] + timeout + "";
    }  // toString

    // Static fields ------------------------------------------------------
    private static final String[] strings;

    static {
        String[] decoded = new String[5];
        int count = decodeStrings("", '\u0010', 118, decoded, 0);
        decodeStrings("", '#', 97, decoded, count);
        strings = decoded;
    }

    // Decodes the length-prefixed chunks of an encoded literal into out, starting at index count
    private static int decodeStrings(String encoded, int firstLength, int key, String[] out, int count) {
        int[] mask = {85, 122, 71, 63, 61, 3, 127};
        int length = firstLength;
        int pos = -1;
        while (true) {
            pos++;
            char[] chars = encoded.substring(pos, pos + length).toCharArray();
            int i = 0;
            do {
                chars[i] = (char) (chars[i] ^ (key ^ mask[i % 7]));
            } while (++i < chars.length);
            out[count++] = new String(chars).intern();
            pos += length;
            if (pos >= encoded.length())
                return count;
            length = encoded.charAt(pos);
        }
    }
}  // class ConnectionDescriptor
