package com.elrorio.inet;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.Notifications.Codec2;
import com.elrorio.inet.ftp.common.Command;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import com.elrorio.inet.ftp.common.commands.Lexeme;

public final class DatedStringCodec implements Codec2 {

    public String getTag() {
        return s[1];
    }

    public Class getType() {
        return MessageEvent.class;
    }

    public String getPrefix() {
        return s[0];
    }

    public boolean isDated() {
        return true;
    }

    public void write(final Command command, final OutputStream output) throws IOException {
        final MessageEvent event = (MessageEvent) command;
        Lexeme.writeValue(getTag(), s[2], false, false, output);
        final String time = event.formatTimestamp();
        if (time != null) {
            Lexeme.writeValue(time, s[2], false, true, output);
        }
        Lexeme.writeValue(event.getMessage(), s[2], false, true, output);
    }

    public Command read(final Session context, final InputStream input) throws IOException {
        final String tag = Lexeme.readValue(input, false, s[2]);
        if (!tag.equalsIgnoreCase(getTag())) {
            return null;
        }
        final String first = Lexeme.readValue(input, false, s[2]);
        final String second = Lexeme.readValue(input, true, s[2]);
        if (second == null) {
            return new MessageEvent(context, first, null);
        }
        if (first != null) {
            final Date time = parseDate(first);
            if (time != null) {
                return new MessageEvent(context, second, time);
            }
            return new MessageEvent(context, first + ' ' + second, null);
        }
        throw new IllegalArgumentException();
    }

    // Tries the primary date format first, then the fallback one.
    private Date parseDate(final String dateStr) {
        try {
            return new SimpleDateFormat(s[4]).parse(dateStr);
        } catch (ParseException exception) {
            try {
                return new SimpleDateFormat(s[3]).parse(dateStr);
            } catch (ParseException ignored2) {
                return null;
            }
        }
    }

    private static final String[] s = {
            decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")),
            decode(prepare(""))
    };

    // Strings are kept masked and unmasked when the class is loaded.
    private static char[] prepare(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x22;
        }
        return chars;
    }

    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 115;
                    break;
                case 1:
                    key = 102;
                    break;
                case 2:
                    key = 13;
                    break;
                case 3:
                    key = 55;
                    break;
                default:
                    key = 34;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
