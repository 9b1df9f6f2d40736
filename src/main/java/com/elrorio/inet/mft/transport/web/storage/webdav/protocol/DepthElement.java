package com.elrorio.inet.mft.transport.web.storage.webdav.protocol;

import com.elrorio.inet.mft.transport.web.storage.webdav.Depth;

public class DepthElement
        extends XmlElement {

    private static final String[] elementNames = new String[]{
            decode(toChars("")),
            decode(toChars(""))
    };

    private static String valueOf(Depth depth) {
        switch (depth) {
            case Zero:
                return "";
            case One:
                return "";
            case Infinity:
                return elementNames[1];
            default:
                throw new IllegalArgumentException(depth.name());
        }
    }

    public DepthElement(Depth depth) {
        super(elementNames[0], valueOf(depth));
    }

    private static char[] toChars(String s) {
        char[] chars;
        int length = (chars = s.toCharArray()).length;
        if (length < 2) {
            chars[0] ^= 39;
        }

        return chars;
    }

    private static String decode(char[] chars) {
        int length = chars.length;

        for (int i = 0; length > i; ++i) {
            switch (i % 5) {
                case 0:
                    chars[i] = (char) (chars[i] ^ 49);
                    break;
                case 1:
                    chars[i] = (char) (chars[i] ^ 9);
                    break;
                case 2:
                    chars[i] = (char) (chars[i] ^ 77);
                    break;
                case 3:
                    chars[i] = (char) (chars[i] ^ 44);
                    break;
                default:
                    chars[i] = (char) (chars[i] ^ 39);
            }
        }


        return (new String(chars)).intern();
    }
}
