package com.elrorio.inet.endpoint;

import java.net.InetSocketAddress;

public abstract class Route<H extends Node2> {

    public final int slot;
    public InetSocketAddress localAddress;
    public InetSocketAddress remoteAddress;
    private static int[] cache;
    private static final String[] labels;

    // Decodes the label strings used by toString.
    static {
        String[] decoded = new String[3];
        int index = 0;
        setCache(null);
        String packed = "";
        int length = "".length();
        char chunk = '\u000b';
        int pos = -1;
        while (true) {
            pos++;
            decoded[index++] = decode(43, toChars(packed.substring(pos, pos + chunk)));
            if ((pos += chunk) >= length) {
                break;
            }
            chunk = packed.charAt(pos);
        }
        labels = decoded;
    }

    public abstract void accept(H h);

    protected Route(int slot) {
        this.slot = slot;
    }

    @Override
    public String toString() {
        return new StringBuilder().append(labels[0])
                .append(slot)
                .append(labels[1])
                .append(localAddress)
                .append(labels[2])
                .append(remoteAddress)
                .append('}')
                .toString();
    }

    public static void setCache(int[] cache) {
        Route.cache = cache;
    }

    public static int[] getCache() {
        return cache;
    }

    private static char[] toChars(String a) {
        char[] val;
        if ((val = a.toCharArray()).length < 2) {
            val[0] = (char) (val[0] ^ 43);
        }
        return val;
    }

    // XORs each character with the key and a position-dependent mask.
    private static String decode(int key, char[] val) {
        int len = val.length;
        for (int i = 0; i < len; i++) {
            val[i] = (char) (val[i] ^ key ^ (switch (i % 7) {
                case 0 -> (int) '5';
                case 1 -> (int) 50;
                case 2 -> (int) 76;
                case 3 -> (int) 73;
                case 4 -> (int) 23;
                case 5 -> (int) '\t';
                default -> (int) '+';
            }));
        }
        return new String(val).intern();
    }
}
