package com.elrorio.inet;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.Notifications.Codec2;
import com.elrorio.inet.ftp.common.Command;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import com.elrorio.inet.ftp.common.commands.Lexeme;

public final class StringRequestCodec implements Codec2 {

    public String getTag() {
        return s[1];
    }

    public Class getType() {
        return StringRequest.class;
    }

    public String getPrefix() {
        return s[2];
    }

    public boolean isDated() {
        return true;
    }

    public void write(Command cmd, OutputStream stream) throws IOException {
        StringRequest request = (StringRequest) cmd;
        Lexeme.writeValue(getTag(), s[0], false, false, stream);
        Lexeme.writeValue(request.getString(), s[0], false, true, stream);
    }

    public Command read(Session connection, InputStream stream) throws IOException {
        String tag = Lexeme.readValue(stream, false, s[0]);
        if (!tag.equalsIgnoreCase(getTag())) return null;
        String text = Lexeme.readValue(stream, true, s[0]);
        return new StringRequest(connection, text);
    }

    private static final String[] s = {
            decode(prepare("")), decode(prepare("")), decode(prepare(""))
    };

    // Strings are kept masked and unmasked when the class is loaded.
    private static char[] prepare(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x28;
        }
        return chars;
    }

    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 71;
                    break;
                case 1:
                    key = 90;
                    break;
                case 2:
                    key = 125;
                    break;
                case 3:
                    key = 62;
                    break;
                default:
                    key = 40;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
