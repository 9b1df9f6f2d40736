package com.elrorio.inet;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.Notifications.Codec2;
import com.elrorio.inet.ftp.common.Command;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class ExtendedCodec implements Codec2 {

    private static final String[] strings = {
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
    };

    public String getKeyword() {
        return strings[0];
    }

    public Class getCommandClass() {
        return TextEvent.class;
    }

    public String getDescription() {
        return strings[2];
    }

    public boolean isDefault() {
        return false;
    }

    public void write(Command event, OutputStream out) throws IOException {
        TextEvent userEvent = (TextEvent) event;
        TokenCodec.writeToken(getKeyword(), strings[1], false, false, out);
        TokenCodec.writeToken(userEvent.getText(), strings[1], false, true, out);
    }

    public Command read(Session connection, InputStream in) throws IOException {
         String label = TokenCodec.readToken(in, false, strings[1]);
         if (!label.equalsIgnoreCase(getKeyword())) {
             return null;
         }
         String data = TokenCodec.readToken(in, true, strings[1]);
         return new TextEvent(connection, data);
    }

    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x04;
        }
        return chars;
    }
    private static String xorDecode(char[] chars) {
        for (int i = 0, n = chars.length; i < n; i++) {
            chars[i] ^= "\u0007\u0037\u0079\u0012\u0004".charAt(i % 5);
        }
        return new String(chars).intern();
    }
}
