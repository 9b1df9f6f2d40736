package com.elrorio.inet;

import java.net.InetSocketAddress;

public abstract class AddressedMessage<H extends Tagged> {
    public final int code;

    public InetSocketAddress localAddress;
    public InetSocketAddress remoteAddress;

    public static boolean verbose;

    private static final String[] labels = {decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars(""))};

    public abstract void accept(H dispatcher);

    protected AddressedMessage(int code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return labels[1] + code + labels[2] + localAddress + labels[0] + remoteAddress + '}';
    }

    private static String decodeString(char[] chars) {
        for (int i = 0, length = chars.length; length > i; i++)
            chars[i] = (char) (chars[i] ^ (i % 5 == 0 ? 15 : (i % 5 == 1 ? 110 : (i % 5 == 2 ? 114 : (i % 5 == 3 ? 98 : 28)))));
        return new String(chars).intern();
    }

    private static char[] decodeChars(String value) {
        char[] chars = value.toCharArray();
        if (2 > chars.length)
            chars[0] = (char) (chars[0] ^ 28);

        return chars;
    }
}
