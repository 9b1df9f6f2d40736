package com.elrorio.inet.mft.transport.web.storage.webdav.protocol;

/**
 * GetContentLength representation
 */
public class GetContentLengthProperty
        extends BaseDavProperty<Long> {

    private static final String elementName = decode(toChars(""));

    /**
     * Construct a GetContentLength instance
     *
     * @param length GetContentLength value
     */
    public GetContentLengthProperty(Long length) {
        super(elementName, length);
    }

    private static char[] toChars(String s) {
        char[] chars;
        int length = (chars = s.toCharArray()).length;
        if (length < 2) {
            chars[0] ^= 9;
        }

        return chars;
    }

    private static String decode(char[] chars) {
        int length = chars.length;

        for (int i = 0; length > i; ++i) {
            switch (i % 5) {
                case 0:
                    chars[i] = (char) (chars[i] ^ 74);
                    break;
                case 1:
                    chars[i] = (char) (chars[i] ^ 102);
                    break;
                case 2:
                    chars[i] = (char) (chars[i] ^ 40);
                    break;
                case 3:
                    chars[i] = (char) (chars[i] ^ 89);
                    break;
                default:
                    chars[i] = (char) (chars[i] ^ 9);
            }
        }


        return (new String(chars)).intern();
    }
}
