package com.elrorio.inet;

import java.net.InetSocketAddress;

public class HostPort {

    private static final String[] STRINGS;

    public final InetSocketAddress address;
    public final int port;

    public static HostPort fromEndpoint(LayoutSpec spec) {
        return new HostPort(spec.address, spec.version);
    }

    public static HostPort fromSocket(AbstractConnection connection) {
        return new HostPort(connection.getCurrentAddress(), connection.getVersion());
    }

    public HostPort(InetSocketAddress a, int p) {
        address = a;
        port = p;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o != null && this.getClass() == o.getClass()) {
            HostPort other = (HostPort) o;
            if (this.port != other.port) {
                return false;
            }
            if (!this.address.equals(other.address)) {
                return false;
            }
            return true;
        }
        return false;
    }

    @Override
    public int hashCode() {
        return 31 * this.address.hashCode() + this.port;
    }

    @Override
    public String toString() {
        return STRINGS[0] + this.address +
                STRINGS[1] + this.port + '}';
    }

    static {
        String[] strings = new String[2];

        strings[0] = decode(toChars(""));
        strings[1] = decode(toChars(""));

        STRINGS = strings;
    }

    private static char[] toChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 3;
        }

        return chars;
    }

    // Reverses the XOR masking of the string constants
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 81;
                    break;
                case 1:
                    key = 45;
                    break;
                case 2:
                    key = 14;
                    break;
                case 3:
                    key = 77;
                    break;
                default:
                    key = 3;
            }

            chars[i] = (char) (chars[i] ^ key);
        }

        return new String(chars).intern();
    }
}
