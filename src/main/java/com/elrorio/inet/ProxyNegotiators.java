package com.elrorio.inet;

import java.util.logging.Logger;

public class ProxyNegotiators {

    private static final int[] MASK = {56, 107, 113, 2, 48, 50, 98};
    private static final String[] messages = decodeMessages();

    public final static ProxyNegotiator socks5Negotiator = new Socks5Negotiator(Logger.getLogger(messages[3]));
    public final static ProxyNegotiator httpNegotiator = new HttpNegotiator(Logger.getLogger(messages[4]));
    public final static ProxyNegotiator socks4Negotiator = new Socks4Negotiator(Logger.getLogger(messages[4]));

    public static ProxyNegotiator forName(String name) {
        String upperName = name.toUpperCase();
        if (upperName.equals(messages[1])) {
            return socks5Negotiator;
        }
        if (upperName.equals(messages[0])) {
            return httpNegotiator;
        }
        if (upperName.equals(messages[2])) {
            return socks4Negotiator;
        }
        return ProxyNegotiator.NONE;
    }

    public static ProxyNegotiator forType(ProxyType type) {
        return forName(type.name);
    }

    private ProxyNegotiators() {
    }

    // String table, stored in two length-prefixed, XOR-masked parts.
    private static String[] decodeMessages() {
        String[] result = new String[5];
        int index = unpack("", 6, 43, result, 0);
        unpack("", 15, 94, result, index);
        return result;
    }

    private static int unpack(String packed, int firstLength, int key, String[] target, int index) {
        int length = firstLength;
        int position = 0;
        while (true) {
            char[] chars = packed.substring(position, position + length).toCharArray();
            for (int j = 0; j < chars.length; j++) {
                chars[j] = (char) (chars[j] ^ (key ^ MASK[j % MASK.length]));
            }
            target[index++] = new String(chars).intern();
            position += length;
            if (position >= packed.length()) {
                return index;
            }
            length = packed.charAt(position++);
        }
    }
}
