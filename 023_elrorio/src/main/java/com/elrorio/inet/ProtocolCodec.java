package com.elrorio.inet;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.Notifications.Codec2;
import com.elrorio.inet.ftp.common.Command;
import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import com.elrorio.inet.ftp.common.commands.Lexeme;

public final class ProtocolCodec implements Codec2 {

    public ProtocolCodec() {
    }

    public String getName() {
        return strings[0];
    }

    public Class getMessageClass() {
        return SimpleRequest.class;
    }

    public String getDescription() {
        return strings[3];
    }

    public boolean isStreamable() {
        return true;
    }

    public void write(Command message, OutputStream output) throws IOException {
        Assert.areEqual(message.getClass(), getClass(), strings[2]);
        Lexeme.writeValue(getName(), strings[1], false, false, output);
    }

    public Command read(Session session, InputStream input) throws IOException {
        String controlCommand = Lexeme.readValue(input, false, strings[1]);
        if (!controlCommand.equalsIgnoreCase(getName())) {
            return null;
        }
        return new SimpleRequest(session);
    }

    private static final String[] strings= {
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
    };

    private static char[] toXorChars(final String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 0x09);
        }
        return chars;
    }

    private static String xorDecode(final char[] chars) {
        char[] buf = chars;
        int len = buf.length;
        for (int i = 0; i < len; i++) {
            buf[i] ^= (i) % 5 == 0 ? 0x45 :
                    (i) % 5 == 1 ? 0x28 :
                    (i) % 5 == 2 ? 0x10 :
                    (i) % 5 == 3 ? 0x49 :
                    0x09;
        }
        return new String(buf).intern();
    }
}
