package com.elrorio.inet.mft.transport.web.storage.webdav.protocol;

/**
 * GetEntityTag representation
 */
public class GetEntityTagProperty
        extends BaseDavProperty<String> {

    private static final String[] elementNames = new String[]{
            decode(toChars("")),
            decode(toChars(""))
    };

    /**
     * Construct a GetEntityTag instance
     *
     * @param etag GetEntityTag value
     */
    public GetEntityTagProperty(String etag) {
        super(elementNames[1], etag);
    }

    @Override
    public XmlElement toXml() {
        if (value != null && value.length() != 0) {
            return new XmlElement(name, String.format(elementNames[0], value));
        }
        return super.toXml();
    }

    private static char[] toChars(String s) {
        char[] chars;
        int length = (chars = s.toCharArray()).length;
        if (length < 2) {
            chars[0] ^= '\u000b';
        }

        return chars;
    }

    private static String decode(char[] chars) {
        int length = chars.length;

        for (int i = 0; length > i; ++i) {
            switch (i % 5) {
                case 0:
                    chars[i] = (char) (chars[i] ^ 96);
                    break;
                case 1:
                    chars[i] = (char) (chars[i] ^ 104);
                    break;
                case 2:
                    chars[i] = (char) (chars[i] ^ 41);
                    break;
                case 3:
                    chars[i] = (char) (chars[i] ^ 7);
                    break;
                default:
                    chars[i] = (char) (chars[i] ^ 11);
            }
        }


        return (new String(chars)).intern();
    }
}
