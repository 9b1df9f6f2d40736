package com.elrorio.inet;

import com.elrorio.inet.events.CommandCodec;
import com.elrorio.inet.ftp.common.commands.Lexeme;
import com.elrorio.inet.message.Message;
import com.elrorio.inet.events.Event2;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class SecondaryValueCodec implements CommandCodec {

    //~ Static fields/initializers ---------------------------------------------------------------------------------

    private static final String[] ENCODING = {decode(prepare("")), decode(prepare("")),
            decode(prepare(""))};

    //~ Methods ----------------------------------------------------------------------------------------------------

    public String getTag() {
        return ENCODING[0];
    }

    public Class getMessageClass() {
        return StringValueEvent.class;
    }

    public String getDescription() {
        return ENCODING[2];
    }

    public boolean isTextual() {
        return false;
    }

    public void write(Message value, OutputStream out) throws IOException {
        StringValueEvent stringValue = (StringValueEvent) value;
        String delimiter = ENCODING[1];
        final String s = getTag();
        final boolean multiline = false;
        final String s1 = delimiter;
        final boolean singleLine = false;
        Lexeme.writeValue(s, s1, multiline, singleLine, out);
        Lexeme.writeValue(stringValue.getValue(), delimiter, false, true, out);
    }

    public Event2 read(Connection2 connection, InputStream in) throws IOException {
        String typeName = Lexeme.readValue(in, false, ENCODING[1]);
        if (!typeName.equalsIgnoreCase(getTag())) {
            return null;
        }

        final String s = Lexeme.readValue(in, true, ENCODING[1]);

        return new StringValueEvent(connection, s);
    }

    private static char[] prepare(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x74;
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
                    key = 79;
                    break;
                case 1:
                    key = 105;
                    break;
                case 2:
                    key = 94;
                    break;
                case 3:
                    key = 84;
                    break;
                default:
                    key = 116;
                    break;
            }
            target[index] = (char) (c ^ key);
        }
        return new String(buffer).intern();
    }
}
