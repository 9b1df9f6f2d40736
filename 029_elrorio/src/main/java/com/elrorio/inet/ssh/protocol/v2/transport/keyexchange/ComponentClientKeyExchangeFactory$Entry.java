/*
 * Pairs a key exchange name with the ClientKeyExchange that implements it, rejecting null for
 * either through Preconditions. toString uses a two-string table decoded once when the class
 * loads. The class also holds a static int array that other classes read through getFlags. The
 * static initializer sets it to null before decoding, and ComponentClientKeyExchangeFactory and
 * DiffieHellmanClientKeyExchange branch on whether it is null.
 */
package com.elrorio.inet.ssh.protocol.v2.transport.keyexchange;

import com.elrorio.util.Preconditions;

public class ComponentClientKeyExchangeFactory$Entry {

    private static final String[] strings;

    /**
     * Shared by every caller in the process; it is neither final nor synchronized, so setFlags
     * replaces it for all readers at once.
     */
    private static int[] flags;

    public final String name;
    public final ClientKeyExchange clientKeyExchange;

    public ComponentClientKeyExchangeFactory$Entry(String keyExchangeName, ClientKeyExchange clientKeyExchange) {
        Preconditions.checkNotNull((Object) keyExchangeName);
        this.name = keyExchangeName;
        Preconditions.checkNotNull(clientKeyExchange);
        this.clientKeyExchange = clientKeyExchange;
    }

    @Override
    public String toString() {
        return strings[1] + name + '\'' + strings[0] + clientKeyExchange + '}';
    }

    public static void setFlags(int[] i) {
        flags = i;
    }

    public static int[] getFlags() {
        return flags;
    }

    // Decodes the string table: each chunk is preceded by its length and xor-masked per position.
    static {
        String[] decoded = new String[2];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        // The first chunk is 20 chars long; each later chunk's length is the char found just past
        // the previous chunk, which is why index is pre-incremented before substring skips over
        // it.
        char chunkLength = '\u0014';
        int index = -1;
        setFlags(null);
        while (true) {
            char[] chars = packed.substring(++index, index + chunkLength).toCharArray();
            for (int i = 0; i < chars.length; i++) {
                int key;
                switch (i % 7) {
                    case 0:
                        key = 72;
                        break;
                    case 1:
                        key = 39;
                        break;
                    case 2:
                        key = 24;
                        break;
                    case 3:
                        key = 1;
                        break;
                    case 4:
                        key = 64;
                        break;
                    case 5:
                        key = 8;
                        break;
                    default:
                        key = 77;
                        break;
                }
                // Each char is masked with its position key xored with 15, so position 7 reuses
                // the key of position 0, position 8 that of position 1, and so on.
                chars[i] = (char) (chars[i] ^ (15 ^ key));
            }
            decoded[count++] = new String(chars).intern();
            if ((index += chunkLength) >= packedLength) {
                break;
            }
            chunkLength = packed.charAt(index);
        }
        strings = decoded;
    }
}
