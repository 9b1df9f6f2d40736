package com.elrorio.inet;

import com.elrorio.inet.events.CommandCodec;
import com.elrorio.inet.ftp.common.commands.Lexeme;
import com.elrorio.inet.message.Message;
import com.elrorio.inet.events.Event2;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public final class TimestampedEventCodec implements CommandCodec {
    private static final int[] key = {0x3E, 0x68, 0x51, 0x12, 0x0E};
    private static final String[] strings = {
            decodeXor(toKeyChars("")),
            decodeXor(toKeyChars("")),
            decodeXor(toKeyChars("")),
            decodeXor(toKeyChars("")),
            decodeXor(toKeyChars(""))
    };

    public String getTag() {
        return strings[2];
    }

    public Class getMessageClass() {
        return TimestampedEvent.class;
    }

    public String getDescription() {
        return strings[0];
    }

    public boolean isTextual() {
        return true;
    }

    public void write(Message event, OutputStream output) throws IOException {
        TimestampedEvent notify = (TimestampedEvent) event;
        Lexeme.writeValue(getTag(), strings[1], false, false, output);
        Lexeme.writeValue(notify.formatTimestamp(), strings[1], false, true, output);
        Lexeme.writeValue(notify.getMessage(), strings[1], false, true, output);
    }

    public Event2 read(Connection2 connection, InputStream input) throws IOException {
        String name = Lexeme.readValue(input, false, strings[1]);
        if (!name.equalsIgnoreCase(getTag()))
            return null;
        String scan = Lexeme.readValue(input, false, strings[1]);
        Date timestamp = parseDate(scan);
        String afile = Lexeme.readValue(input, true, strings[1]);
        return new TimestampedEvent(connection, timestamp, afile);
    }

    // tries both date patterns; returns null when neither matches
    private Date parseDate(String scan) throws IOException {
        try {
            SimpleDateFormat format = new SimpleDateFormat(strings[3]);
            return format.parse(scan);
        } catch (ParseException e) {
            try {
                return new SimpleDateFormat(strings[4]).parse(scan);
            } catch (ParseException f) {
                return null;
            }
        }
    }

    private static char[] toKeyChars(String encodedString) {
        char[] chars = encodedString.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (((int) chars[0]) ^ 0x0E);
        }
        return chars;
    }

    private static String decodeXor(char[] data) {
        for (int i=0, length=data.length; i < length; i++) {
            data[i] = (char) (((int) data[i]) ^
                    (key[i%5]));
        }
        return new String(data).intern();
    }
}
