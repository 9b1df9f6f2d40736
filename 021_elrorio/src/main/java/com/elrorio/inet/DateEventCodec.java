package com.elrorio.inet;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.protocol.Message;
import com.elrorio.inet.protocol.MessageCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public final class DateEventCodec implements MessageCodec {
    private static final String[] strings = {decode(toChars("")),
            decode(toChars("")), decode(toChars("")), decode(toChars("")),
            decode(toChars(""))};

    public String getTypeCode() {
        return strings[2];
    }

    public Class getMessageClass() {
        return DateEvent.class;
    }

    public String getName() {
        return strings[0];
    }

    public boolean isTextual() {
        return true;
    }

    public void writeMessage(Message message,
                             OutputStream out) throws IOException {
        DateEvent ev = (DateEvent) message;

        IoUtil.writeToken(getTypeCode(), strings[1], false, false, out);
        String timestamp = ev.formatTimestamp();
        if (timestamp != null) {
            IoUtil.writeToken(timestamp, strings[1], false, true, out);
        }
        IoUtil.writeToken(ev.getLabel(), strings[1], false, true, out);
    }

    public Message readMessage(Session conn,
                               InputStream in) throws IOException {
        String type = IoUtil.readToken(in, false, strings[1]);

        if (!type.equalsIgnoreCase(getTypeCode())) {
            return null;
        }

        String gmtOffset = IoUtil.readToken(in, false, strings[1]);
        String text = IoUtil.readToken(in, true, strings[1]);
        if (text == null) {
            return new DateEvent(conn, gmtOffset, null);
        }

        if (gmtOffset != null) {
            Date timestamp = parseDate(gmtOffset);
            return new DateEvent(conn,
                timestamp == null ? gmtOffset + ' ' + text : text,
                timestamp);
        } else {
            throw new IllegalArgumentException();
        }
    }

    private Date parseDate(String s) {
        try {
            return new SimpleDateFormat(strings[3]).parse(s);
        } catch (ParseException e) {
          try {
            return new SimpleDateFormat(strings[4]).parse(s);
          } catch (ParseException e1) {
            return null;
          }
        }
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x15;
        }
        return chars;
    }

    // Restores a masked string constant.
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 12;
                    break;
                case 1:
                    key = 112;
                    break;
                case 2:
                    key = 100;
                    break;
                case 3:
                    key = 88;
                    break;
                default:
                    key = 21;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
