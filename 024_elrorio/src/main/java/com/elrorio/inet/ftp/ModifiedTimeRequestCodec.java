package com.elrorio.inet.ftp;

import com.elrorio.inet.ftp.common.commands.Lexeme;
import com.elrorio.inet.SessionContext;
import com.elrorio.inet.ftp.message.Message2;
import com.elrorio.inet.ftp.message.MessageCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Reads and writes {@link ModifiedTimeRequest} messages.  Timestamps are
 * parsed with a primary format and a fallback format.
 */
public final class ModifiedTimeRequestCodec implements MessageCodec {

    private static final String[] strings;
    static {
        String[] strings1 = new String[5];
        String string = xorDecode(toXorChars(""));
        strings1[0] = string;
        string = xorDecode(toXorChars(""));
        strings1[1] = string;
        string = xorDecode(toXorChars(""));
        strings1[2] = string;
        string = xorDecode(toXorChars(""));
        strings1[3] = string;
        string = xorDecode(toXorChars(""));
        strings1[4] = string;
        strings = strings1;
    }

    public ModifiedTimeRequestCodec() {
    }

    public String getName() {
        return strings[0];
    }


    public Class getCommandClass() {
        return ModifiedTimeRequest.class;
    }


    public String getPrefix() {
        return strings[4];
    }


    public boolean isMultiline() {
        return true;
    }


    public void write(Message2 message, OutputStream output)
        throws IOException {
        ModifiedTimeRequest request = (ModifiedTimeRequest) message;

        Lexeme.writeValue(getName(), strings[1], false, false, output);
        Lexeme.writeValue(request.getFormattedTimestamp(), strings[1], false, true, output);
        Lexeme.writeValue(request.getFileName(), strings[1], false, true, output);
    }


    public Message2 read(SessionContext sessionContext,
        InputStream input) throws IOException {
        String name = Lexeme.readValue(input, false, strings[1]);
        if (name.equalsIgnoreCase(getName())) {
            Date timestamp =
                parseDate(Lexeme.readValue(input, false, strings[1]));
            String filename =
                Lexeme.readValue(input, true, strings[1]);
            return new ModifiedTimeRequest(sessionContext, timestamp,
                filename);
        }
        else {
            return null;
        }
    }


    private Date parseDate(String timestamp) throws IOException {
        Date date = null;

        // parse according to the primary format
        try {
            date = new SimpleDateFormat(strings[2]).parse(timestamp);
        }
        catch (ParseException e1) {
            // parse with the fallback format
            try {
                date = new SimpleDateFormat(strings[3]).parse(timestamp);
            }
            catch (ParseException e2) {
                // invalid date
            }
        }

        // null if neither format matched
        return date;
    }


    private static char[] toXorChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ '.');
        }

        return chars;
    }


    // Undoes the XOR masking of a string constant.
    private static String xorDecode(char[] chars) {
        for (int i = 0, s = chars.length; i < s; i++) {
            int maskIndex = i % 5;
            char maskChar;
            switch (maskIndex) {
                case 0:
                    maskChar = '\u0003';
                    break;
                case 1:
                    maskChar = 'f';
                    break;
                case 2:
                    maskChar = 'H';
                    break;
                case 3:
                    maskChar = 'h';
                    break;
                default:
                    maskChar = '.';
                    break;
            }
            chars[i] = (char) (chars[i] ^ maskChar);
        }

        return new String(chars).intern();
    }
}
