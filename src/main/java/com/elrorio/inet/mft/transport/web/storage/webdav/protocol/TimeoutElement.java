package com.elrorio.inet.mft.transport.web.storage.webdav.protocol;

import com.elrorio.util.Time;

/**
 * This class denotes the length of time remaining on the lock before a timeout.
 */
public class TimeoutElement extends XmlElement {

    private static final String[] strings = new String[]{
            unmask(toChars("")),
            unmask(toChars("")),
            unmask(toChars(""))
    };

    public TimeoutElement(Long value) {
        super(strings[0], value != null ? strings[1] + Time.millis(value).toSeconds() : strings[2]);
    }

    private static char[] toChars(String s) {
        char[] cs = s.toCharArray();
        if (cs.length < 2) {
            cs[0] ^= 0x1e;
        }
        return cs;
    }

    // Reverses the XOR masking applied to embedded strings.
    private static String unmask(char[] cs) {
        for (int i = 0; i < cs.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 67;
                    break;
                case 1:
                    key = 23;
                    break;
                case 2:
                    key = 108;
                    break;
                case 3:
                    key = 120;
                    break;
                default:
                    key = 30;
                    break;
            }
            cs[i] = (char) (cs[i] ^ key);
        }
        return new String(cs).intern();
    }

}
