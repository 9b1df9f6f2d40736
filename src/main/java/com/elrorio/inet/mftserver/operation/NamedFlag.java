package com.elrorio.inet.mftserver.operation;

import com.elrorio.util.Parameters;

public class NamedFlag {

    public final String name;
    public final boolean flag;

    private static final String[] strings;

    static {
        // Decodes the string table used by toString()
        String[] decoded = new String[2];
        int count = 0;
        String encoded = "";
        int encodedLength = encoded.length();
        char partLength = 25;
        int position = -1;
        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + partLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 112;
                        break;
                    case 1:
                        mask = 57;
                        break;
                    case 2:
                        mask = 126;
                        break;
                    case 3:
                        mask = 70;
                        break;
                    case 4:
                        mask = 126;
                        break;
                    case 5:
                        mask = 60;
                        break;
                    default:
                        mask = 69;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (111 ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            position += partLength;
            if (position >= encodedLength) {
                break;
            }
            partLength = encoded.charAt(position);
        }
        strings = decoded;
    }

    public NamedFlag(String name, boolean flag) {
        Parameters.assertNotNull(name);

        this.name = name;
        this.flag = flag;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append(strings[1]).append(name).append('\'');
        sb.append(strings[0]).append(flag);
        sb.append('}');
        return sb.toString();
    }

}
