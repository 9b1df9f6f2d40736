package com.elrorio.inet;

import com.elrorio.inet.events.CommandCodec;
import com.elrorio.inet.ftp.common.commands.Lexeme;
import com.elrorio.inet.message.Message;
import com.elrorio.inet.events.Event2;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * <code>LongCodec</code> formats subcommand values to field strings.
 */
public final class LongCodec implements CommandCodec {

    private static final String[] strings = new String[]{
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
    };

    /**
     * Returns the code prefix.
     */
    public String getTag() {
        return strings[2];
    }

    /**
     * @return the supported subcommand class
     */
    public Class getMessageClass() {
        return IdRequestEvent.class;
    }

    public String getDescription() {
        return strings[0];
    }

    public boolean isTextual() {
        return false;
    }

    /**
     * Formats the given <code>IdRequestEvent</code> to field strings.
     *
     * @param val   the object to format
     * @param out   the output stream where the field string is stored
     */
    public void write(Message val, OutputStream out) throws IOException {
        IdRequestEvent request = (IdRequestEvent) val;
        Lexeme.writeValue(getTag(), strings[1], false, false, out);
        Lexeme.writeValue(Long.toString(request.getId()), strings[1], false, true, out);
    }

    public Event2 read(Connection2 conn, InputStream in) throws IOException {
        if (!Lexeme.readValue(in, false, strings[1]).equalsIgnoreCase(getTag())) {
            return null;
        }

        long requestId = Long.parseLong(Lexeme.readValue(in, true, strings[1]));

        return new IdRequestEvent(conn, requestId);
    }

    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 96);
        }
        return chars;
    }

    private static String xorDecode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            char ch = chars[i];
            switch (i % 5) {
                case 0: ch = (char) (ch ^ 74);
                    break;
                case 1: ch = (char) (ch ^ 95);
                    break;
                case 2: ch = (char) (ch ^ 79);
                    break;
                case 3: ch = (char) (ch ^ 53);
                    break;
                default: ch = (char) (ch ^ 96);
                    break;
            }
            chars[i] = ch;
        }
        return new String(chars).intern();
    }
}
