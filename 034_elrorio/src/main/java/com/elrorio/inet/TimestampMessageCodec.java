package com.elrorio.inet;

import com.elrorio.inet.ftp.common.commands.Lexeme;
import com.elrorio.inet.stream.Codec2;
import com.elrorio.inet.stream.Message;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Codec implementation for handling DateMessage.
 * <p>
 * The date is transferred as a formatted string.
 *
 * @see DateMessage
 */
public final class TimestampMessageCodec implements Codec2 {

    private static final String[] strings = {
            decode(prepareKey("")),
            decode(prepareKey("")),
            decode(prepareKey("")),
            decode(prepareKey("")),
            decode(prepareKey(""))
    };

    /**
     * Returns type name.
     *
     * @return type name.
     */
    public String getFormatName() {
        return strings[1];
    }

    /**
     * Returns DateMessage class.
     *
     * @return DateMessage java class.
     */
    public Class getType() {
        return DateMessage.class;
    }

    /**
     * Returns alternate name.
     *
     * @return alternate name.
     */
    public String getKeyword() {
        return strings[4];
    }

    /**
     * Is requestable.
     */
    public boolean isLineBased() {
        return true;
    }

    /**
     * Write message.
     *
     * @param m message.
     * @param os OutputStream.
     * @throws IOException on I/O exception.
     */
    public void write(Message m, OutputStream os)
            throws IOException {
        DateMessage dm = (DateMessage) m;

        Lexeme.writeValue(getFormatName(), strings[0], false, false, os);
        Lexeme.writeValue(dm.getDateText(), strings[0], false, true, os);
        Lexeme.writeValue(dm.getText(), strings[0], false, true, os);
    }

    /**
     * Read message.
     *
     * @param s session.
     * @param is InputStream.
     * @return null if the type read from this stream does not match, or message instance if type was matched.
     * @throws IOException on I/O exception.
     */
    public Message read(Session s, InputStream is)
            throws IOException {
        String tn = Lexeme.readValue(is, false, strings[0]);
        if (!tn.equalsIgnoreCase(getFormatName())) {
            return null;
        }
        String du = Lexeme.readValue(is, false, strings[0]);
        Date date = parseDate(du);

        String content = Lexeme.readValue(is, true, strings[0]);
        return new DateMessage(s, date, content);
    }

    // Tries the second pattern when the first one does not match; null if neither does.
    private Date parseDate(String s)
            throws IOException {
        try {
            DateFormat df = new SimpleDateFormat(strings[2]);
            return df.parse(s);
        } catch (ParseException pe) {
            try {
                DateFormat df = new SimpleDateFormat(strings[3]);
                return df.parse(s);
            } catch (ParseException pe1) {
                return null;
            }
        }
    }

    private static char[] prepareKey(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x4C;
        }
        return chars;
    }

    private static String decode(char[] a) {
        final char[] keys = {0x0C, 0x35, 0x45, 0x58, 0x4C};
        for (int i = 0, l = a.length; i < l; i++) {
            a[i] ^= keys[i % keys.length];
        }
        return new String(a).intern();
    }
}
