package com.elrorio.inet;

import java.net.InetSocketAddress;

public abstract class AbstractEndpoint<H extends BaseListener> {

    public static int count;
    public final int id;
    public InetSocketAddress localAddress;
    public InetSocketAddress remoteAddress;
    private static final String[] labels = new String[] {
            decode(toChars("")), decode(toChars("")), decode(toChars(""))
    };

    public abstract void handle(H listener);

    protected AbstractEndpoint(int id) {
        this.id = id;
    }

    @Override
    public String toString() {
        return labels[1] + id + labels[0] + localAddress + labels[2] + remoteAddress + '}';
    }

    private static char[] toChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 77;
        }
        return chars;
    }

    private static String decode(char[] in){
        // XOR with a repeating five-character key
        for (int i = 0, l = in.length; i < l; i++)
            in[i] ^= (i % 5 == 0 ? 53 : i % 5 == 1 ? 34 : i % 5 == 2 ? 80 : i % 5 == 3 ? 61 : 77);
        return new String(in).intern();
    }
}
