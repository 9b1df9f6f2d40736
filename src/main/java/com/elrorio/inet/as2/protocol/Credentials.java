package com.elrorio.inet.as2.protocol;

import com.elrorio.util.Parameters;

public class Credentials {
    public final String username;
    public final String password;

    public Credentials(String username, String password) {
        Parameters.assertNotNull(username);
        this.username = username;
        Parameters.assertNotNull(password);
        this.password = password;
    }

    @Override
    public String toString() {
        return strings[0] + username + '\'' +
               strings[1] + '}';
    }

    private static final String[] strings;

    // decodes the string table
    static {
        String[] decoded = new String[2];
        int stringIndex = 0;
        String string = "";
        int stringLength = string.length();
        char c = '%';
        int charIndex = -1;
        while (true) {
            charIndex++;
            char[] chars = string.substring(charIndex, charIndex + c).toCharArray();
            int size = chars.length;
            for (int sizeIndex = 0; sizeIndex < size; sizeIndex++) {
                chars[sizeIndex] ^= 56 ^ switch (sizeIndex % 7) {
                    case 0 -> 24;
                    case 1 -> 59;
                    case 2 -> 49;
                    case 3 -> 85;
                    case 4 -> 34;
                    case 5 -> 92;
                    default -> 35;
                };
            }

            decoded[stringIndex++] = new String(chars).intern();

            if ((charIndex += c) < stringLength) {
                c = string.charAt(charIndex);
            } else {
                break;
            }
        }
        strings = decoded;
    }
}
