package com.elrorio.inet.as2.protocol;

import com.elrorio.util.Parameters;

public class NamedValue {

    public final String name;
    public final String value;

    private static final String[] strings;

    public NamedValue(String name, String value) {
        Parameters.assertNotNull(name);
        this.name = name;
        Parameters.assertNotNull(value);
        this.value = value;
    }

    @Override
    public String toString() {
        StringBuilder buffer = new StringBuilder();
        buffer.append(strings[0]);
        buffer.append(this.name);
        buffer.append('\'').append(strings[1]);
        buffer.append('}');
        return buffer.toString();
    }

    // decodes the packed string table
    static {
        String[] decoded = new String[2];
        int count = 0;
        String decryptString = "";
        int length = decryptString.length();
        char c = '%';
        int y = -1;
        while (true) {
            y++;
            char[] charArray = decryptString.substring(y, y + c).toCharArray();
            int j = 0;
            do {
                int key;
                switch (j % 7) {
                    case 0:
                        key = 88;
                        break;
                    case 1:
                        key = 9;
                        break;
                    case 2:
                        key = 61;
                        break;
                    case 3:
                        key = 29;
                        break;
                    case 4:
                        key = 63;
                        break;
                    case 5:
                        key = 103;
                        break;
                    default:
                        key = 6;
                        break;
                }
                charArray[j] = (char) (charArray[j] ^ (16 ^ key));
                j++;
            } while (j < charArray.length);
            decoded[count++] = new String(charArray).intern();
            if ((y += c) >= length) {
                break;
            }
            c = decryptString.charAt(y);
        }
        strings = decoded;
    }
}
