package com.elrorio.inet.mft.subsystems.transport;

import com.elrorio.inet.vfs.DirectoryRedirection;
import com.elrorio.inet.vfs.ManagementRedirection;

public class RedirectionMessages implements DirectoryRedirection.Handler, ManagementRedirection.Handler {

    private static final String managementMessage;

    public String handle(ManagementRedirection managementRedirection) {
        return managementMessage;
    }

    private static final String directoryMessage = decode(prepareChars(""));

    static {
        managementMessage = decode(prepareChars(""));
    }



    public String handle(DirectoryRedirection directoryRedirection) {
        return directoryMessage;
    }

    // Decodes the encoded string constants
    private static char[] prepareChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x5d;
        }
        return chars;
    }

    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 25;
                    break;
                case 1:
                    key = 98;
                    break;
                case 2:
                    key = 71;
                    break;
                case 3:
                    key = 22;
                    break;
                default:
                    key = 93;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
