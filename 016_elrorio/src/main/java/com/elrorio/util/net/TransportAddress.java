package com.elrorio.util.net;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.UnknownHostException;

public class TransportAddress {

    private String host;
    private int port;
    public static boolean controlFlag;

    public TransportAddress(String host, int port) {
        this.host = host;
        this.port = port;
    }

    public TransportAddress(InetAddress host, int port) {
        this(host != null ? host.getHostAddress() : "", port);
    }

    public TransportAddress(InetSocketAddress address) {
        this(address.getHostName(), address.getPort());
    }

    public TransportAddress() {}

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public InetAddress asInetAddress() throws UnknownHostException {
        return InetAddress.getByName(host);
    }

    public InetSocketAddress asSocketAddress() {
        return new InetSocketAddress(host, port);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        TransportAddress that = (TransportAddress) o;

        if (port != that.port) return false;
        if (!host.equals(that.host)) return false;

        return true;
    }

    @Override
    public int hashCode() {
        int result;

        result = host.hashCode();
        result = 31 * result + port;

        return result;
    }

    @Override
    public String toString() {
        return strings[0] + host + '\'' + strings[1] + port + '}';
    }

    private static final String[] strings;

    static {
        strings = new String[] {
            decodeString(decodeChars("")), decodeString(decodeChars(""))
        };
    }

    // Decoding of the encoded string constants
    private static char[] decodeChars(String encoded) {
        char[] chars = encoded.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x75;
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 66;
                    break;
                case 1:
                    key = 113;
                    break;
                case 2:
                    key = 71;
                    break;
                case 3:
                    key = 32;
                    break;
                default:
                    key = 117;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
