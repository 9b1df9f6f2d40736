package com.elrorio.inet;

import java.net.InetSocketAddress;

public class Endpoint2 {
    public final InetSocketAddress address;
    public final int port;
    private static final String[] STRINGS;

    public static Endpoint2 fromConnection(RectangleEvent connection) {
        return new Endpoint2(connection.address, connection.port);
    }

    public static Endpoint2 fromEndpointInfo(AbstractConnection info) {
        return new Endpoint2(info.getAddress(), info.getPort());
    }

    public Endpoint2(InetSocketAddress address, int port) {
        this.address = address;
        this.port = port;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || this.getClass() != o.getClass()) {
            return false;
        }
        Endpoint2 that = (Endpoint2)o;
        if (this.port != that.port) {
            return false;
        }
        return this.address.equals(that.address);
    }

    @Override
    public int hashCode() {
        int result = this.address.hashCode();
        result = 31 * result + this.port;
        return result;
    }

    @Override
    public String toString() {
        return STRINGS[0] + this.address + STRINGS[1] + this.port + '}';
    }

    private static char[] prepare(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char)(chars[0] ^ 0x2E);
        }
        return chars;
    }

    // XOR-decodes an entry of the string table with a five-character key.
    private static String decrypt(char[] chars) {
        int length = chars.length;
        int index = 0;
        while (length > index) {
            int position = index++;
            chars[position] = (char)(chars[position] ^ switch (position % 5) {
                case 0: {
                    yield 59;
                }
                case 1: {
                    yield 33;
                }
                case 2: {
                    yield 81;
                }
                case 3: {
                    yield 78;
                }
                default: {
                    yield 46;
                }
            });
        }
        return new String(chars).intern();
    }

    static {
        String[] strings = new String[2];
        strings[0] = Endpoint2.decrypt(Endpoint2.prepare(""));
        strings[1] = Endpoint2.decrypt(Endpoint2.prepare(""));
        STRINGS = strings;
    }
}
