package com.elrorio.inet.ftp;

import com.elrorio.inet.ftp.common.commands.Lexeme;
import com.elrorio.inet.FtpSession;
import com.elrorio.inet.ftp.protocol.Codec2;
import com.elrorio.inet.ftp.protocol.FtpCommand;
import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class AbortCodec implements Codec2 {

    public String getName() {
        return strings[2];
    }

    public Class getRequestClass() {
        return SimpleCommand.class;
    }

    public String getKeyword() {
        return strings[3];
    }

    public boolean hasValue() {
        return true;
    }

    public void write(FtpCommand message, OutputStream out) throws IOException {
        Assert.areEqual(message.getClass(), this.getClass(), strings[1]);

        Lexeme.writeValue(getName(),strings[0],false, false, out);
    }

    public FtpCommand read(FtpSession session, InputStream in) throws IOException {
        String keyword = Lexeme.readValue(in, true,strings[0]);
        if (!keyword.equalsIgnoreCase(getName()))
            return null;
        return new SimpleCommand(session);
    }

    private static char[] xorChars(String key) {
        char[] chars = key.toCharArray();
        if (chars.length < 2)
            chars[0] ^= 0x0061;
        return chars;
    }

    // decodes in place with a key that repeats every five characters
    private static String xorString(char[] chars) {
        for (int i=0,sz=chars.length; i<sz; ++i) {
            int key;
            switch (i % 5) {
                case 0: key = 29; break;
                case 1: key = 35; break;
                case 2: key = 71; break;
                case 3: key = 26; break;
                default: key = 97; break;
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
