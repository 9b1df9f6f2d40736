package com.elrorio.inet.mft.transport.web.storage.webdav.protocol;

import java.net.URI;

public class HrefElement
        extends XmlElement {

    private static final String elementName = decode(toChars(""));

    public HrefElement(URI href) {
        super(elementName, href.toASCIIString());
    }

    private static char[] toChars(String s) {
        char[] chars;
        int length = (chars = s.toCharArray()).length;
        if (length < 2) {
            chars[0] ^= 14;
        }

        return chars;
    }

    private static String decode(char[] chars) {
        int length = chars.length;

        for (int i = 0; length > i; ++i) {
            switch (i % 5) {
                case 0:
                    chars[i] = (char) (chars[i] ^ 58);
                    break;
                case 1:
                    chars[i] = (char) (chars[i] ^ 36);
                    break;
                case 2:
                    chars[i] = (char) (chars[i] ^ 120);
                    break;
                case 3:
                    chars[i] = (char) (chars[i] ^ 55);
                    break;
                default:
                    chars[i] = (char) (chars[i] ^ 14);
            }
        }


        return (new String(chars)).intern();
    }
}
