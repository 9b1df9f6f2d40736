package com.elrorio.inet;

import com.elrorio.inet.codec.CommandCodec;
import com.elrorio.inet.codec.Event2;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class SecondaryValueCodec implements CommandCodec {

    //~ Static fields/initializers ---------------------------------------------------------------------------------

    private static final String[] ENCODING = {decode(prepare("")), decode(prepare("")),
            decode(prepare(""))};

    //~ Methods ----------------------------------------------------------------------------------------------------

    public String getTypeName() {
        return ENCODING[0];
    }

    public Class getValueClass() {
        return StringValueEvent.class;
    }

    public String getPrefix() {
        return ENCODING[2];
    }

    public boolean isMultiline() {
        return false;
    }

    public void write(Event2 value, OutputStream out) throws IOException {
        StringValueEvent stringValue = (StringValueEvent) value;
        String delimiter = ENCODING[1];
        final String s = getTypeName();
        final boolean multiline = false;
        final String s1 = delimiter;
        final boolean singleLine = false;
        CodecIo.writeField(s, s1, multiline, singleLine, out);
        CodecIo.writeField(stringValue.getValue(), delimiter, false, true, out);
    }

    public Event2 read(Connection2 connection, InputStream in) throws IOException {
        String typeName = CodecIo.readField(in, false, ENCODING[1]);
        if (!typeName.equalsIgnoreCase(getTypeName())) {
            return null;
        }

        final String s = CodecIo.readField(in, true, ENCODING[1]);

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
