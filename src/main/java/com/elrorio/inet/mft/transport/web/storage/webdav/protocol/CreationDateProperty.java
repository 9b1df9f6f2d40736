package com.elrorio.inet.mft.transport.web.storage.webdav.protocol;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * CreationDate representation
 */
public class CreationDateProperty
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
     * Construct a CreationDate instance
     *
     * @param creationDate the CreationDate value
     */
    public CreationDateProperty(Date creationDate) {
        super(elementNames[0], creationDate);
    }

    @Override
    public XmlElement toXml() {
        String dateString = value != null ? formatDate(value) : null;
        return new XmlElement(getName(), dateString);
    }

    private String formatDate(Date date) {
        DateFormat dateFormat = new SimpleDateFormat(FORMAT, Locale.ENGLISH);
        dateFormat.setTimeZone(TimeZone.getTimeZone(elementNames[1]));
        return dateFormat.format(date);
    }

    private static char[] toChars(String s) {
        char[] chars;
        int length = (chars = s.toCharArray()).length;
        if (length < 2) {
            chars[0] ^= 57;
        }

        return chars;
    }

    private static String decode(char[] chars) {
        int length = chars.length;

        for (int i = 0; length > i; ++i) {
            switch (i % 5) {
                case 0:
                    chars[i] = (char) (chars[i] ^ 126);
                    break;
                case 1:
                    chars[i] = (char) (chars[i] ^ 83);
                    break;
                case 2:
                    chars[i] = (char) (chars[i] ^ 89);
                    break;
                case 3:
                    chars[i] = (char) (chars[i] ^ 124);
                    break;
                default:
                    chars[i] = (char) (chars[i] ^ 57);
            }
        }


        return (new String(chars)).intern();
    }
}
