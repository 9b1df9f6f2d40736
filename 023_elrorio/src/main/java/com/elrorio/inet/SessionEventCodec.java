package com.elrorio.inet;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.Notifications.Codec2;
import com.elrorio.inet.ftp.common.Command;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import com.elrorio.inet.ftp.common.commands.Lexeme;

public final class SessionEventCodec implements Codec2 {

    private static final String[] strings = {decode(toChars("")),
            decode(toChars("")), decode(toChars(""))};

    public String getTypeName() {
        return strings[1];
    }

    public Class getEventClass() {
        return RangeRequest.class;
    }

    public String getTag() {
        return strings[0];
    }

    public boolean isSerializable() {
        return true;
    }

    public void write(Command command, OutputStream out) throws IOException {
        RangeRequest event = (RangeRequest) command;
        Lexeme.writeValue(getTypeName(), strings[2], false, false, out);
        Lexeme.writeValue(event.getValue(), strings[2], true, true, out);
        Lexeme.writeValue(event.getMin().toString(), strings[2], false, true, out);
        Lexeme.writeValue(event.getMax().toString(), strings[2], false, true, out);
    }

    public Command read(Session context, InputStream in) throws IOException {
        String typeName = Lexeme.readValue(in, false, strings[2]);
        if (!typeName.equalsIgnoreCase(getTypeName())) {
            return null;
        }
        String value = Lexeme.readValue(in, strings[2]);
        String min = Lexeme.readValue(in, false, strings[2]);
        String max = Lexeme.readValue(in, false, strings[2]);
        if ((min != null) && (max != null)) {
            return new RangeRequest(context, value, new Long(min), new Long(max));
        }
        if (min != null) {
            return new RangeRequest(context, value, null, new Long(min));
        }
        return new RangeRequest(context, value, null, null);
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 3;
        }
        return chars;
    }

    // Restores the XOR-masked string constants.
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 73;
                    break;
                case 1:
                    key = 97;
                    break;
                case 2:
                    key = 72;
                    break;
                case 3:
                    key = 122;
                    break;
                default:
                    key = 3;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
