package com.elrorio.inet;

public class ProtocolRegistry {

    private static final int[] MASK = {41, 49, 23, 73, 11, 59, 91};

    public static final ProtocolEntry[] PROTOCOLS;

    static {
        String[] names = new String[3];
        unpack("", '\u0006', 114, names, 0);
        PROTOCOLS = new ProtocolEntry[]{
                new ProtocolEntry(names[0], HttpConnectProtocol.class),
                new ProtocolEntry(names[2], Socks5Protocol.class),
                new ProtocolEntry(names[1], SslTunnelProtocol.class)
        };
    }

    public static ProtocolConfigurer configure(ProtocolConfigurer protocolConfigurer) {
        return protocolConfigurer.apply(PROTOCOLS);
    }

    private ProtocolRegistry() {

    }

    // Decodes the length-prefixed chunks of packed into target from index on; returns the next free index
    private static int unpack(String packed, int length, int key, String[] target, int index) {
        int position = 0;
        while (true) {
            char[] chars = packed.substring(position, position + length).toCharArray();
            int j = 0;
            do {
                chars[j] = (char) (chars[j] ^ (key ^ MASK[j % MASK.length]));
                j++;
            } while (j < chars.length);
            target[index++] = new String(chars).intern();
            position += length;
            if (position >= packed.length()) {
                return index;
            }
            length = packed.charAt(position);
            position++;
        }
    }

}
