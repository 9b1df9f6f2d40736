package com.elrorio.inet.codec.model;

import com.elrorio.util.Preconditions;

import java.net.Inet4Address;

public class IndexedEndpoint extends Peer {

    public final int index;
    public final int count;
    public final Inet4Address address;
    private static final String[] STRINGS;

    // Decodes the masked string table.
    static {
        String[] encoded = {"", "", ""};
        STRINGS = new String[encoded.length];
        for (int n = 0; n < encoded.length; n++) {
            char[] chars = encoded[n].toCharArray();
            for (int k = 0; k < chars.length; k++) {
                int mask;
                switch (k % 5) {
                    case 0:
                        mask = 43;
                        break;
                    case 1:
                        mask = 83;
                        break;
                    case 2:
                        mask = 51;
                        break;
                    case 3:
                        mask = 54;
                        break;
                    default:
                        mask = 3;
                        break;
                }
                chars[k] = (char) (chars[k] ^ mask);
            }
            STRINGS[n] = new String(chars).intern();
        }
    }

    public IndexedEndpoint(int index, int count, Inet4Address address) {
        this.index = index;
        this.count = count;
        Preconditions.checkNotNull(address);
        this.address = address;
    }

    @Override
    public String toString() {
        return STRINGS[1] + index + STRINGS[2] + count + STRINGS[0] + address + '}';
    }

}
