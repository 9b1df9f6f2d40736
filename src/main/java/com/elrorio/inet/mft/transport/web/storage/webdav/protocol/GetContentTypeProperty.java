package com.elrorio.inet.mft.transport.web.storage.webdav.protocol;

/**
 * GetContentType representation
 */
public class GetContentTypeProperty
        extends BaseDavProperty<String> {

    private static final String elementName = decode(toChars(""));

    /**
     * Construct a GetContentType instance
     *
     * @param type GetContentType value
     */
    public GetContentTypeProperty(String type) {
        super(elementName, type);
    }

    private static char[] toChars(String s) {
        char[] chars;
        int length = (chars = s.toCharArray()).length;
        if (length < 2) {
            chars[0] ^= 6;
        }

        return chars;
    }

    private static String decode(char[] chars) {
        int length = chars.length;

        for (int i = 0; length > i; ++i) {
            switch (i % 5) {
                case 0:
                    chars[i] = (char) (chars[i] ^ 123);
                    break;
                case 1:
                    chars[i] = (char) (chars[i] ^ 74);
                    break;
                case 2:
                    chars[i] = (char) (chars[i] ^ 98);
                    break;
                case 3:
                    chars[i] = (char) (chars[i] ^ 84);
                    break;
                default:
                    chars[i] = (char) (chars[i] ^ 6);
            }
        }


        return (new String(chars)).intern();
    }
}
