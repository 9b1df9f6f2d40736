package com.elrorio.inet;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.messages.MessageCodec;
import com.elrorio.inet.messages.Message;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public final class DateStringCodec implements MessageCodec {

    private static final String labels[] = {
            decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars(""))
    };

    public DateStringCodec() {
    }

    public String getTag() {
        return labels[4];
    }

    public Class getMessageClass() {
        return com.elrorio.inet.DateEvent2.class;
    }

    public String getName() {
        return labels[0];
    }

    public boolean isTextual() {
        return true;
    }

    public void write(Message obj, OutputStream outputstream)
            throws IOException {
        DateEvent2 f = (DateEvent2) obj;
        StringIo.writeToken(getTag(), labels[1], false, false, outputstream);
        StringIo.writeToken(f.formatDate(), labels[1], false, true, outputstream);
        StringIo.writeToken(f.getText(), labels[1], false, true, outputstream);
    }

    public Message read(Session session, InputStream inputstream)
            throws IOException {
        String cmd = StringIo.readToken(inputstream, false, labels[1]);
        if (!cmd.equalsIgnoreCase(getTag())) {
            return null;
        } else {
            Date date = parseDate(StringIo.readToken(inputstream, false, labels[1]));
            String text = StringIo.readToken(inputstream, true, labels[1]);
            return new DateEvent2(session, date, text);
        }
    }

    private Date parseDate(String datestring)
            throws IOException {
        Date date = null;
        try {
            date = (new SimpleDateFormat(labels[2])).parse(datestring);
        } catch (ParseException e) {
            try {
                date = (new SimpleDateFormat(labels[3])).parse(datestring);
            } catch (ParseException _ex) {
                date = null;
            }
        }
        return date;
    }

    private static char[] decodeChars(String s) {
        char ac[] = s.toCharArray();
        if (ac.length < 2) {
            ac[0] ^= '>';
        }
        return ac;
    }

    // XOR key cycles through five values
    private static String decodeString(char ac[]) {
        int j = ac.length;
        for (int i = 0; j > i; i++) {
            int k;
            switch (i % 5) {
                case 0:
                    k = 120;
                    break;

                case 1:
                    k = 74;
                    break;

                case 2:
                    k = 79;
                    break;

                case 3:
                    k = 110;
                    break;

                default:
                    k = 62;
                    break;
            }
            ac[i] = (char) (ac[i] ^ k);
        }

        return (new String(ac)).intern();
    }
}
