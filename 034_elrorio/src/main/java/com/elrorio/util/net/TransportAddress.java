package com.elrorio.util.net;

import com.elrorio.util.Assert;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.UnknownHostException;

public class TransportAddress {

    private String host;

    private int port;

    public TransportAddress(String host, int port) {

        setHost(host);

        setPort(port);

    }

    public TransportAddress(InetSocketAddress address) {

        this(address.getHostName(), address.getPort());

    }

    public TransportAddress() {

    }

    public String getHost() {

        return host;

    }

    public void setHost(String host) {

        Assert.notNull(host);

        this.host = host;

    }

    public int getPort() {

        return port;

    }

    public void setPort(int port) {

        Assert.inRangeInclusive(port, 0L, 65535L, portRangeMessage);

        this.port = port;

    }

    public InetAddress asInetAddress() throws UnknownHostException {

        return InetAddress.getByName(host);

    }

    public InetSocketAddress asSocketAddress() {

        return new InetSocketAddress(host, port);

    }

    @Override public boolean equals(Object o) {

        if (this == o) return true;
        
        if (o == null || getClass() != o.getClass()) return false;

        TransportAddress that = (TransportAddress) o;

        if (port != that.port) return false;
        
        if (!host.equals(that.host)) return false;

        return true;

    }

    @Override public int hashCode() {

        return 31 * host.hashCode() + port;

    }

    @Override public String toString() {

        return "" + host + "" + port;

    }

    private static final String portRangeMessage = decodeString( toXorChars("") );

    private static char[] toXorChars(String s) {

        int key=3;
        char[] chare = s.toCharArray();
        if(chare.length<2) chare[0]^=key;
        return chare;

    }

    private static String decodeString(char[] source) {

        for (int i = 0, s = source.length; i < s; i++) {

            char c = source[i];

            switch (i % 5) {

                case 0: {

                    c ^= 23;

                    break;

                }

                case 1: {

                    c ^= 4;

                    break;

                }

                case 2: {

                    c ^= 99;

                    break;

                }

                case 3: {

                    c ^= 109;

                    break;

                }

                default: {

                    c ^= 3;

                }

            }

            source[i] = c;

        }

        return (new String(source)).intern();

    }


}
