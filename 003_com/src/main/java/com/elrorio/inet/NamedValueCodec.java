package com.elrorio.inet;

import com.elrorio.inet.events.CommandCodec;
import com.elrorio.inet.ftp.common.commands.Lexeme;
import com.elrorio.inet.message.Message;
import com.elrorio.inet.events.Event2;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class NamedValueCodec implements CommandCodec {

    //~ Static fields/initializers ---------------------------------------------------------------------------------

    private static final String[] ENCODING = {decode(prepare("")), decode(prepare("")),
            decode(prepare(""))};

    //~ Methods ----------------------------------------------------------------------------------------------------

    public String getTag() {
        return ENCODING[1];
    }

    public Class getMessageClass() {
        return NamedValue.class;
    }

    public String getDescription() {
        return ENCODING[2];
    }

    public boolean isTextual() {
        return false;
    }

    public void write(Message value, OutputStream out) throws IOException {
        NamedValue namedValue = (NamedValue) value;
        String delimiter = ENCODING[0];
        final String s = getTag();
        final boolean singleLine = false;
        final String s1 = delimiter;
        final boolean quote = false;
        Lexeme.writeValue(s, s1, quote, singleLine, out);
        Lexeme.writeValue(namedValue.getValue(), delimiter, quote, true, out);
    }

    public Event2 read(Connection2 connection, InputStream in) throws IOException {
        final String typeName = Lexeme.readValue(in, false, ENCODING[0]);
        if (!typeName.equalsIgnoreCase(getTag())) {
            return null;
        }

        final String key = Lexeme.readValue(in, true, ENCODING[0]);

        return new NamedValue(connection, key);
    }

    private static char[] prepare(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x43;
        }
        return chars;
    }

    private static String decode(char[] chars) {
        int length = chars.length;
        char[] buffer = chars;
        for (int i = 0; (length = length) > i; i++) {
            char[] target = buffer;
            int index = i;
            char c = target[index];
            int key;
            switch (i % 5) {
                case 0:
                    key = 14;
                    break;
                case 1:
                    key = 92;
                    break;
                case 2:
                    key = 53;
                    break;
                case 3:
                    key = 29;
                    break;
                default:
                    key = 67;
                    break;
            }
            target[index] = (char) (c ^ key);
        }
        return new String(buffer).intern();
    }
}
