/*
 * Matches a manager connection whose name equals, ignoring case, a constant name built once at
 * class load by two character transforms; evaluate rejects a null connection before comparing.
 */
package com.elrorio.inet.mft.subsystems.management.client.gui;

import com.elrorio.inet.mft.subsystems.management.ManagerConnection;
import com.elrorio.util.functor.UnaryPredicate;

class ManagerSettingsPanelAdapter$IsDefaultConnection extends UnaryPredicate<ManagerConnection> {
    final ManagerSettingsPanelAdapter adapter;
    private static final String defaultConnectionName;

    ManagerSettingsPanelAdapter$IsDefaultConnection(ManagerSettingsPanelAdapter adapter) {
        super();
        this.adapter = adapter;
    }

    @Override
    public boolean evaluate(ManagerConnection connection) {
        // The null check comes before getName, and calling equalsIgnoreCase on the constant means
        // a null name also gives false.
        return connection != null && defaultConnectionName.equalsIgnoreCase(connection.getName());
    }

    static {
        defaultConnectionName = decodeText(decodeChars(""));
    }

    // First step of decoding an obfuscated string constant.
    private static char[] decodeChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            // Inputs shorter than two characters get their first character XORed with 0x4c; longer
            // inputs come back unchanged.
            chars[0] ^= 0x4c;
        }
        return chars;
    }

    // Second step of decoding: XOR with a five-value rotating key.
    private static String decodeText(char[] str) {
        for (int x = 0; x < str.length; x++) {
            int key;
            // The key cycles by position modulo five, so index 7 gives 7 % 5 = 2 and key 82.
            switch (x % 5) {
                case 0:
                    key = 88;
                    break;
                case 1:
                    key = 107;
                    break;
                case 2:
                    key = 82;
                    break;
                case 3:
                    key = 105;
                    break;
                default:
                    key = 76;
                    break;
            }
            // Writes back into the caller's array, so the input is changed in place.
            str[x] = (char) (str[x] ^ key);
        }
        return new String(str).intern();
    }
}
