package com.elrorio.inet;

import com.elrorio.util.Preconditions;

/**
 * Stores proxy information (host, port, user ID and password).
 */
public class ProxyEntry extends ValueObject {

    /**
     * Proxy host name
     */
    public final String host;
    /**
     * Proxy port
     */
    public final int port;
    /**
     * User ID used to connect to the proxy
     */
    public final String user;
    /**
     * Password used to connect to the proxy
     */
    public final String password;

    private static final String[] strings;

    static {
        String[] decoded = new String[4];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char chunkLength = '\u0012';
        int offset = -1;
        int seed = 86;
        boolean secondPart = false;
        while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            int pos = 0;
            // each character is XOR-ed with the seed and a 7-step mask
            do {
                int mask;
                switch (pos % 7) {
                    case 0:
                        mask = 24;
                        break;
                    case 1:
                        mask = 56;
                        break;
                    case 2:
                        mask = 94;
                        break;
                    case 3:
                        mask = 89;
                        break;
                    case 4:
                        mask = 32;
                        break;
                    case 5:
                        mask = 40;
                        break;
                    default:
                        mask = 57;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ (seed ^ mask));
                pos++;
            } while (pos < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((offset += chunkLength) < packedLength) {
                chunkLength = packed.charAt(offset);
                continue;
            }
            if (secondPart) {
                break;
            }
            // the remaining strings are packed separately with another seed
            secondPart = true;
            packed = "";
            packedLength = packed.length();
            chunkLength = '\u0016';
            offset = -1;
            seed = 89;
        }
        strings = decoded;
    }

    /**
     * Creates a new <code>ProxyEntry</code> instance.
     *
     * @param host proxy host name
     * @param port proxy port
     * @param user user ID used to connect to the proxy
     * @param password password used to connect to the proxy
     */
    public ProxyEntry(String host, int port, String user, String password) {
        Preconditions.checkNotNull(host);
        this.host = host;
        this.port = port;
        this.user = user;
        this.password = password;
    }

    @Override
    public String toString() {
        return strings[2] +
                host + '\'' +
                strings[3] + port +
                strings[1] + user + '\'' +
                strings[0] +
                '}';
    }
}
