package com.elrorio.inet.mft.transport.web.storage.webdav.protocol;

import com.elrorio.inet.mft.transport.web.storage.webdav.util.XMLWriter;

/**
 * DisplayName representation
 */
public class DisplayNameProperty
        extends BaseDavProperty<String> {

    private static final String elementName = decode(toChars(""));

    /**
     * Construct a DisplayName instance
     *
     * @param name DisplayName value
     */
    public DisplayNameProperty(String name) {
        super(elementName, name);
    }

    @Override
    public XmlElement toXml() {
        if (value != null) {
            return new XmlElement(name, value) {
                @Override
                protected void writeContent(String namespace, XMLWriter writer) {
                    writer.writeData(value);
                }
            };
        } else {
            return new XmlElement(name);
        }
    }

    private static char[] toChars(String s) {
        char[] chars;
        int length = (chars = s.toCharArray()).length;
        if (length < 2) {
            chars[0] ^= 27;
        }

        return chars;
    }

    private static String decode(char[] chars) {
        int length = chars.length;

        for (int i = 0; length > i; ++i) {
            switch (i % 5) {
                case 0:
                    chars[i] = (char) (chars[i] ^ 80);
                    break;
                case 1:
                    chars[i] = (char) (chars[i] ^ 15);
                    break;
                case 2:
                    chars[i] = (char) (chars[i] ^ 90);
                    break;
                case 3:
                    chars[i] = (char) (chars[i] ^ 99);
                    break;
                default:
                    chars[i] = (char) (chars[i] ^ 27);
            }
        }


        return (new String(chars)).intern();
    }
}
