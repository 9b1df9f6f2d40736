package com.elrorio.inet.mft.transport.web.storage.webdav.protocol;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * LastModified representation
 */
public class GetLastModifiedProperty
        extends BaseDavProperty<Date> {

    private static final String FORMAT;
    private static final String[] elementNames;

    static {
        String[] names = new String[2];
        FORMAT = decode(toChars(""));
        names[0] = decode(toChars(""));
        names[1] = decode(toChars(""));
        elementNames = names;
    }

    /**
     * Construct a LastModified instance
     *
     * @param lastModified LastModified value
     */
    public GetLastModifiedProperty(Date lastModified) {
        super(elementNames[1], lastModified);
    }

    @Override
    public XmlElement toXml() {
        if (value != null) {
            DateFormat dateFormat = new SimpleDateFormat(FORMAT, Locale.ENGLISH);
            dateFormat.setTimeZone(TimeZone.getTimeZone(elementNames[0]));
            return new XmlElement(name, dateFormat.format(value));
        }
        return super.toXml();
    }

    private static char[] toChars(String s) {
        char[] chars;
        int length = (chars = s.toCharArray()).length;
        if (length < 2) {
            chars[0] ^= 72;
        }

        return chars;
    }

    private static String decode(char[] chars) {
        int length = chars.length;

        for (int i = 0; length > i; ++i) {
            switch (i % 5) {
                case 0:
                    chars[i] = (char) (chars[i] ^ 100);
                    break;
                case 1:
                    chars[i] = (char) (chars[i] ^ 48);
                    break;
                case 2:
                    chars[i] = (char) (chars[i] ^ 90);
                    break;
                case 3:
                    chars[i] = (char) (chars[i] ^ 97);
                    break;
                default:
                    chars[i] = (char) (chars[i] ^ 72);
            }
        }


        return (new String(chars)).intern();
    }
}
