package com.elrorio.inet.ftp;

import com.elrorio.inet.ftp.common.commands.Lexeme;
import com.elrorio.inet.FtpSession;
import com.elrorio.inet.ftp.protocol.Codec2;
import com.elrorio.inet.ftp.protocol.FtpCommand;
import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class NoopCodec implements Codec2 {

    public String getName() {
        return strings[0];
    }

    public Class getRequestClass() {
        return EmptyCommand.class;
    }

    public String getKeyword() {
        return strings[3];
    }

    public boolean hasValue() {
        return false;
    }

    public void write(FtpCommand message, OutputStream out) throws IOException {
        Assert.areEqual(message.getClass(), this.getClass(), strings[2]);

        Lexeme.writeValue(getName(),strings[1],false, false, out);
    }

    public FtpCommand read(FtpSession session, InputStream in) throws IOException {
        String keyword = Lexeme.readValue(in, false,strings[1]);
        if (!keyword.equalsIgnoreCase(getName()))
            return null;
        return new EmptyCommand(session);
    }

    private static char[] xorChars(String key) {
        char[] chars = key.toCharArray();
        if (chars.length < 2)
            chars[0] ^= 0x0033;
        return chars;
    }

    // decodes in place with a key that repeats every five characters
    private static String xorString(char[] chars) {
        for (int i=0,sz=chars.length; i<sz; ++i) {
            int key;
            switch (i % 5) {
                case 0: key = 122; break;
                case 1: key = 50; break;
                case 2: key = 120; break;
                case 3: key = 69; break;
                default: key = 51; break;
            }
            chars[i] ^= (char) key;
        }
        return new String(chars).intern();
    }

    private static final String strings[] = {
        xorString(xorChars("")),
        xorString(xorChars("")),
        xorString(xorChars("")),
        xorString(xorChars("")),
    };

}
