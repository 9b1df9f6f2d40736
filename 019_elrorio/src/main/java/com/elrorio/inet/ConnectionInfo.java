package com.elrorio.inet;

import com.elrorio.util.Preconditions;

public class ConnectionInfo {

    public final Host host;
    public final String name;
    private static final String[] STRINGS;

    static {
        String[] strings = new String[2];
        int count = 0;
        String encoded = "";
        char segmentLength = '\b';
        int pos = 0;
        while (true) {
            strings[count++] = decode(encoded.substring(pos, pos + segmentLength).toCharArray());
            pos += segmentLength;
            if (pos >= encoded.length()) {
                break;
            }
            segmentLength = encoded.charAt(pos);
            pos++;
        }
        STRINGS = strings;
    }

    // strings are stored XOR-encoded
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 118;
                    break;
                case 1:
                    mask = 122;
                    break;
                case 2:
                    mask = 114;
                    break;
                case 3:
                    mask = 4;
                    break;
                case 4:
                    mask = 123;
                    break;
                case 5:
                    mask = 48;
                    break;
                default:
                    mask = 39;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (4 ^ mask));
        }
        return new String(chars).intern();
    }

    public ConnectionInfo(Host host, String name) {
        Preconditions.checkNotNull(host);
        this.host = host;
        Preconditions.checkNotNull((Object) name);
        this.name = name;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(STRINGS[1]).append(this.host);
        sb.append(STRINGS[0]).append(this.name);
        sb.append('\'').append('}');
        return sb.toString();
    }
}
