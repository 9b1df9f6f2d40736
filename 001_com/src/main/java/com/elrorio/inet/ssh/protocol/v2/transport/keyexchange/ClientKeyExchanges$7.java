/*
 * Entry that, on update, builds a default group exchange with the flag true from one of two
 * strings decoded when the class loads, and stores it in the factory under this entry's name. The
 * String-provider overload reads index 0 and the Provider overload reads index 1.
 */
package com.elrorio.inet.ssh.protocol.v2.transport.keyexchange;

import java.security.Provider;

final class ClientKeyExchanges$7 extends ClientKeyExchanges$Entry {
    /**
     * Has to precede EXCHANGE_STRINGS, whose initializer calls decode and reads this array during
     * class loading.
     */
    private static final int[] MASK = {37, 24, 114, 26, 121, 10, 1};

    private static final String[] EXCHANGE_STRINGS = decode("", 6, 62, 2);

    ClientKeyExchanges$7(final String name, final ClientKeyExchange exchange) {
        super(name, exchange);
    }

    @Override
    public ComponentClientKeyExchangeFactory update(final ComponentClientKeyExchangeFactory current, final String provider) {
        return current.set(new ComponentClientKeyExchangeFactory$Entry(this.name, DiffieHellmanGroupClientKeyExchange.defaultExchange(EXCHANGE_STRINGS[0], true, provider)));
    }

    @Override
    public ComponentClientKeyExchangeFactory update(final ComponentClientKeyExchangeFactory current, final Provider provider) {
        return current.set(new ComponentClientKeyExchangeFactory$Entry(this.name, DiffieHellmanGroupClientKeyExchange.defaultExchange(EXCHANGE_STRINGS[1], true, provider)));
    }

    // Each chunk is followed by the length of the next one; the characters are XOR-masked.
    private static String[] decode(String packed, int chunkLength, int key, int count) {
        String[] result = new String[count];
        int index = 0;
        // position moves to 0 on the first pass; on later passes the same increment moves past the
        // length character.
        int position = -1;
        while (true) {
            position++;
            char[] chars = packed.substring(position, position + chunkLength).toCharArray();
            for (int j = 0; j < chars.length; j++) {
                // The mask cycles every seven characters within a chunk; with key 62 the first
                // character is XORed with 62 ^ 37 = 27.
                chars[j] = (char) (chars[j] ^ (key ^ MASK[j % 7]));
            }
            result[index++] = new String(chars).intern();
            position += chunkLength;
            // Ending here means the last chunk has no length character after it.
            if (position >= packed.length()) {
                return result;
            }
            chunkLength = packed.charAt(position);
        }
    }
}
