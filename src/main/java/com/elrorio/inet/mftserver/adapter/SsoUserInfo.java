/*
 * Holds the user name taken from an SSO token. The package-private constructor limits creation to
 * this package, as IdTokenParser does. toString puts the name between a prefix built once at class
 * load and a closing quote and brace.
 */
package com.elrorio.inet.mftserver.adapter;

public class SsoUserInfo {

    private static final String TO_STRING_PREFIX;

    static {
        char[] chars = "".toCharArray();
        int index = 0;
        do {
            // Each char is XORed with 4 combined with mask(index), whose value repeats every seven
            // positions.
            chars[index] = (char) (chars[index] ^ (4 ^ mask(index)));
            index++;
        } while (index < chars.length);
        TO_STRING_PREFIX = new String(chars).intern();
    }

    public final String name;

    SsoUserInfo(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return TO_STRING_PREFIX + name + '\'' + '}';
    }

    private static int mask(int index) {
        switch (index % 7) {
            case 0:
                return 37;
            case 1:
                return 121;
            case 2:
                return 58;
            case 3:
                return 112;
            case 4:
                return 7;
            case 5:
                return 28;
            default:
                return 90;
        }
    }
}
