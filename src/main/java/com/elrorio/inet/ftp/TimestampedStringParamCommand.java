package com.elrorio.inet.ftp;

import com.elrorio.inet.ftp.a.Command;
import com.elrorio.inet.ConnectionContext;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Defines string parameter command with a date.
 */
public final class TimestampedStringParamCommand extends Command {

    public final static String timeFormat;
    public final static String millisFormat;
    private final Date date;
    private final String value;

    private static final String[] encodedStrings;

    static {
        String[] strings = new String[3];
        timeFormat = decodeString(toXorChars(""));
        millisFormat = decodeString(toXorChars(""));
        strings[0] = decodeString(toXorChars(""));
        strings[1] = decodeString(toXorChars(""));
        strings[2] = decodeString(toXorChars(""));
        encodedStrings = strings;
    }

    /**
     * Creates this command using given context and parameter value.
     *
     * @param context   command context
     * @param date      date argument
     * @param value     file name parameter
     */
    public TimestampedStringParamCommand(ConnectionContext context, Date date, String value) {
        super(context);
        Assert.notNull(date);
        this.date = date;
        Assert.isValidString(value);
        this.value = value;
    }

    public Date getDate() {
        return date;
    }

    public String formatDate() {
        SimpleDateFormat dateFormat = (date.getTime() % 1000) == 0 ?
                new SimpleDateFormat(timeFormat) : new SimpleDateFormat(millisFormat);
        return dateFormat.format(date);
    }

    public String getValue() {
        return value;
    }

    @Override
    public String getName() {
        return encodedStrings[2];
    }

    @Override
    public String getParametersString() {
        return encodedStrings[0] + formatDate() + encodedStrings[1] + value;
    }

    @Override
    protected void accept(EventHandler eventHandler) {
        ((DateStringCommandHandler) eventHandler).handle(this);
    }

    private static char[] toXorChars(String encodedString) {

        char[] chars = encodedString.toCharArray();

        if (chars.length < 2) {
            chars[0] ^= 0x2d;
        }

        return chars;
    }

    private static String decodeString(char[] chars) {

        final int[] keys = {0x70, 0x71, 0x32, 0x03, 0x2d};
        final int length = chars.length;

        for(int i = 0; i < length; i++) {

            int key = keys[i % keys.length];
            char xorChar = chars[i];

            xorChar = (char) (xorChar ^ key);

            chars[i] = xorChar;
        }

        return new String(chars).intern();
    }
}
