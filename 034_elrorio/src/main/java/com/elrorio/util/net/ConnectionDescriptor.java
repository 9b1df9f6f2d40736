package com.elrorio.util.net;

import com.elrorio.util.Assert;

public class ConnectionDescriptor {

    private TransportAddress localAddress;

    private TransportAddress remoteAddress;

    private long timeout;

    public ConnectionDescriptor(TransportAddress localAddress, TransportAddress remoteAddress, long timeout) {

        setLocalAddress(localAddress);
        setRemoteAddress(remoteAddress);
        setTimeout(timeout);

    }

    public ConnectionDescriptor(TransportAddress remoteAddress, long timeout) {

        setLocalAddress(new TransportAddress(strings[4], 0));
        setRemoteAddress(remoteAddress);
        setTimeout(timeout);

    }

    public ConnectionDescriptor() {

    }

    public TransportAddress getLocalAddress() {

        return localAddress;

    }

    public void setLocalAddress(TransportAddress localAddress) {

        Assert.notNull(localAddress);

        this.localAddress = localAddress;

    }

    public TransportAddress getRemoteAddress() {

        return remoteAddress;

    }

    public void setRemoteAddress(TransportAddress remoteAddress) {

        Assert.notNull(remoteAddress);

        this.remoteAddress = remoteAddress;

    }

    public long getTimeout() {

        return timeout;

    }

    public void setTimeout(long timeout) {

        Assert.greaterOrEqual(timeout, 0L, strings[0]);

        this.timeout = timeout;

    }

    @Override public boolean equals(Object o) {

        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ConnectionDescriptor that = (ConnectionDescriptor) o;

        return remoteAddress.equals(that.remoteAddress);

    }

    @Override public int hashCode() {

        return remoteAddress.hashCode();

    }

    @Override public String toString() {

        return strings[3] + localAddress + strings[1] + remoteAddress + strings[2] + timeout + "";

    }

    private static final String[] strings;

    static {

        strings = new String[]{

                decodeString(toXorChars("")),
                decodeString(toXorChars("")),
                decodeString(toXorChars("")),
                decodeString(toXorChars("")),
                decodeString(toXorChars("")),
                
        };

    }

    private static char[] toXorChars(String s) {

        int key=87;
        char[] chare = s.toCharArray();
        if(chare.length<2) chare[0]^=key;
        return chare;

    }

    private static String decodeString(char[] source) {

        for (int i = 0, s = source.length; i < s; i++) {

            char c = source[i];

            switch (i % 5) {

                case 0: {

                    c ^= 120;

                    break;

                }

                case 1: {

                    c ^= 75;

                    break;

                }

                case 2: {

                    c ^= 44;

                    break;

                }

                case 3: {

                    c ^= 18;

                    break;

                }

                default: {

                    c ^= 87;

                }

            }

            source[i] = c;

        }

        return (new String(source)).intern();

    }


}
