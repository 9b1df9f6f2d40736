package com.elrorio.inet.ftp;

import com.elrorio.inet.ftp.a.Command;
import com.elrorio.inet.ConnectionContext;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Defines string parameter command with an optional date.
 */
public final class TimestampedStringCommand extends Command {

    public final static String timeFormat;
    public final static String millisFormat;
    private final String value;
    private final Date date;

    private static final String[] encodedStrings;

    static {
        String[] strings = new String[3];
        millisFormat = decodeString(toXorChars(""));
        timeFormat = decodeString(toXorChars(""));
        strings[0] = decodeString(toXorChars(""));
        strings[1] = decodeString(toXorChars(""));
        strings[2] = decodeString(toXorChars(""));
        encodedStrings = strings;
    }

    /**
     * Creates this command using given context and parameter value.
     *
     * @param context   command context
     * @param value     parameter value
     * @param date      timestamp
     */
    public TimestampedStringCommand(ConnectionContext context, String value, Date date) {
        super(context);
        Assert.isValidString(value);
        this.value = value;
        this.date = date;
    }

    public String getValue() {
        return value;
    }

    public Date getDate() {
        return date;
    }

    public String formatDate() {
        if (date == null) {
            return null;
        }
        SimpleDateFormat dateFormat = (date.getTime() % 1000) == 0 ?
                new SimpleDateFormat(timeFormat) : new SimpleDateFormat(millisFormat);
        return dateFormat.format(date);
    }

    @Override
    public String getName() {
        return encodedStrings[2];
    }

    @Override
    public String getParametersString() {
        return encodedStrings[0] + value + encodedStrings[1] + date;
    }

    @Override
    protected void accept(EventHandler eventHandler) {
        ((DateCommandHandler) eventHandler).handle(this);
    }

    private static char[] toXorChars(String encodedString) {

        char[] chars = encodedString.toCharArray();

        if (chars.length < 2) {
            chars[0] ^= 0x39;
        }

        return chars;
    }

    private static String decodeString(char[] chars) {

        final int[] keys = {0x40, 0x55, 0x69, 0x14, 0x39};
        final int length = chars.length;

        for (int i = 0; i < length; i++) {

            int key = keys[i % keys.length];
            char xorChar = chars[i];

            xorChar = (char) (xorChar ^ key);

            chars[i] = xorChar;
        }

        return new String(chars).intern();
    }
}
