package com.elrorio.inet.mft.operation;

import com.elrorio.inet.Endpoint;
import com.elrorio.util.Parameters;

public class NamedEndpoint implements Location {
    public final String name;
    public final Endpoint endpoint;
    private static int state;
    private static final String[] labels;

    // Decodes the string table.
    static {
        final String[] strings = new String[2];
        int count = 0;
        setState(0);
        final String encoded = "";
        final int length = encoded.length();
        char segmentLength = '\u001b';
        int index = -1;

        while (true) {
            index++;
            final char[] chars = encoded.substring(index, index + segmentLength).toCharArray();
            int position = 0;
            do {
                int mask;
                switch (position % 7) {
                    case 0:
                        mask = 122;
                        break;
                    case 1:
                        mask = 32;
                        break;
                    case 2:
                        mask = 118;
                        break;
                    case 3:
                        mask = 55;
                        break;
                    case 4:
                        mask = 32;
                        break;
                    case 5:
                        mask = 70;
                        break;
                    default:
                        mask = 78;
                        break;
                }
                chars[position] = (char) (chars[position] ^ (2 ^ mask));
                position++;
            } while (position < chars.length);

            strings[count++] = new String(chars).intern();
            if ((index += segmentLength) < length) {
                segmentLength = encoded.charAt(index);
                continue;
            }
            labels = strings;
            break;
        }
    }

    public NamedEndpoint(final String name, final Endpoint endpoint) {
        Parameters.assertNotNull(name);
        this.name = name;
        Parameters.assertNotNull(endpoint);
        this.endpoint = endpoint;
    }

    @Override
    public String toString() {
        final int currentState = getState();
        final String result = labels[0] + this.name + '\'' + labels[1] + this.endpoint + '}';
        if (currentState != 0) {
            Parameters.setFlags(new String[4]);
        }
        return result;
    }

    public static void setState(final int value) {
        state = value;
    }

    public static int getState() {
        return state;
    }

    public static int getCode() {
        if (getState() == 0) {
            return 108;
        }
        return 0;
    }
}
