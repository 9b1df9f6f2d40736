package com.elrorio.inet.ftp;

import com.elrorio.inet.ftp.command.Command;
import com.elrorio.inet.ConnectionContext;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

import java.text.SimpleDateFormat;
import java.util.Date;

public final class TimestampedMessage extends Command {

    public static final String wholeSecondFormat;
    public static final String fractionalFormat;
    private final String path;
    private final Date timestamp;
    private static final String[] strings;

    static {
        String[] values = new String[3];
        wholeSecondFormat = decodeString(decodeChars(""));
        fractionalFormat = decodeString(decodeChars(""));
        values[0] = decodeString(decodeChars(""));
        values[1] = decodeString(decodeChars(""));
        values[2] = decodeString(decodeChars(""));
        strings = values;
    }

    public TimestampedMessage(ConnectionContext context, String path, Date timestamp) {

            super(context);

            Assert.isValidString(path);

            this.path = path;

            this.timestamp = timestamp;

    }

    public String getPath() {
        return path;
    }

    public Date getTimestamp() {
        return timestamp;
    }

    public String formatTimestamp() {

        if (null == timestamp) {

            return null;

        }

        SimpleDateFormat formatter = getFormatter();

        return formatter.format(timestamp);

    }

    private SimpleDateFormat getFormatter() {

        long now = timestamp.getTime();

        return (0 == now % 1000) ? new SimpleDateFormat(wholeSecondFormat) : new SimpleDateFormat(fractionalFormat);

    }

    @Override
    public String getName() {
        return strings[2];
    }

    @Override
    public String getParametersString() {
        return (strings[1] + path + strings[0]) + timestamp;
    }


    @Override
    protected void accept(EventHandler eventHandler) {

        TimestampedMessageHandler handler = (TimestampedMessageHandler) eventHandler;

        handler.handle(this);

    }
    private static char[] decodeChars(String encoded) {

        char[] chars = encoded.toCharArray();

        if (chars.length < 2) {

            chars[0] = (char)(chars[0] ^ 109);

        }

        return chars;

    }

    // XORs each char with a key that cycles every five positions
    private static String decodeString(char[] encodedChars) {

        char[] chars = encodedChars;

        for (int i = 0; i < chars.length; i++) {

            int xor;

            switch (i % 5) {

                case 0:
                    xor = 43;
                    break;
                case 1:
                    xor = 116;
                    break;
                case 2:
                    xor = 110;
                    break;
                case 3:
                    xor = 1;
                    break;
                default:
                    xor = 109;
                    break;
            }

            chars[i] = (char)(chars[i] ^ xor);

        }

        return new String(chars).intern();

    }

}
