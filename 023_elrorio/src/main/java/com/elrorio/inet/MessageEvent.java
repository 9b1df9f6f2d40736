package com.elrorio.inet;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.ftp.common.Command;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public final class MessageEvent extends Command {

    public static final String DATE_FORMAT = xorDecode(xorChars(""));
    public static final String DATE_MILLIS_FORMAT = xorDecode(xorChars(""));

    private final String message;
    private final Date timestamp;

    public MessageEvent(Session context, String message, Date timestamp) {
        super(context);

        Assert.isValidString(message);

        this.message = message;
        this.timestamp = timestamp;
    }

    public String getMessage() {
        return message;
    }

    public Date getTimestamp() {
        return timestamp;
    }

    public String formatTimestamp() {
        if (timestamp == null) {
            return null;
        } else {
            final boolean useMillis = (timestamp.getTime() % 1000L) != 0;
            final DateFormat df = useMillis
                                  ? new SimpleDateFormat(DATE_MILLIS_FORMAT)
                                  : new SimpleDateFormat(DATE_FORMAT);
            return df.format(timestamp);
        }
    }

    @Override
    public String getName() {
        return labels[2];
    }

    @Override
    public String getParametersString() {
        return labels[0] + message + labels[1] + timestamp;
    }

    @Override
    protected void accept(EventHandler handler) {
        ((MessageEventHandler) handler).handle(this);
    }

    private static final String[] labels = {
        xorDecode(xorChars("")),
        xorDecode(xorChars("")),
        xorDecode(xorChars("")),
    };

    private static char[] xorChars(String s) {
        char[] chars = s.toCharArray();

        if (chars.length < 2) {
            chars[0] ^= '9';
        }

        return chars;
    }

    // Decodes an obfuscated string constant.
    private static String xorDecode(char[] chars) {
        for (int i = 0, len = chars.length; i < len; i++) {
            chars[i] ^= (char) (i % 5 == 0 ? 43 :
                                i % 5 == 1 ? 20 :
                                i % 5 == 2 ? 102 :
                                i % 5 == 3 ? 44 :
                                57);
        }
        return new String(chars).intern();
    }
}
