package com.elrorio.inet;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.Notifications.Codec2;
import com.elrorio.inet.ftp.common.Command;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import com.elrorio.inet.ftp.common.commands.Lexeme;

public final class RequestCodec implements Codec2 {

    public String getName() {
        return strings[0];
    }

    public Class getType() {
        return NamedStringEvent.class;
    }

    public String getTag() {
        return strings[2];
    }

    public boolean isFixed() {
        return false;
    }

    public void write(Command command, OutputStream out) throws IOException {
        NamedStringEvent event = (NamedStringEvent) command;
        Lexeme.writeValue(getName(), strings[1], false, false, out);
        Lexeme.writeValue(event.getValue(), strings[1], false, true, out);
    }

    public Command read(Session connection, InputStream in) throws IOException {
        String field = Lexeme.readValue(in, false, strings[1]);
        if (!field.equalsIgnoreCase(getName())) {
            return null;
        }
        String value = Lexeme.readValue(in, true, strings[1]);
        return new NamedStringEvent(connection, value);
    }

    private static final String[] strings = new String[]{
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars(""))
    };

    private static char[] decodeChars(String str) {
        char[] data = str.toCharArray();
        if (data.length < 2) {
            data[0] ^= 'z';
        }
        return data;
    }

    private static String decodeString(char[] data) {
        for (int i = 0, size = data.length; i < size; i++) {
            data[i] = (char) (data[i] ^ (char) (
                    (i % 5 == 0) ? '=' :
                    (i % 5 == 1) ? '\u0017' :
                    (i % 5 == 2) ? '.' :
                    (i % 5 == 3) ? 'Y' : 'z'));
        }

        String decoded = new String(data).intern();
        return decoded;
    }
}
