package com.elrorio.inet.ftp;

import com.elrorio.inet.ftp.common.commands.Lexeme;
import com.elrorio.inet.SessionContext;
import com.elrorio.inet.ftp.message.Message2;
import com.elrorio.inet.ftp.message.MessageCodec;
import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class SimpleCommandCodec implements MessageCodec {
    private static final String[] strings;
    static {
        String[] values = new String[4];
        values[0] = decode(prepare(""));
        values[1] = decode(prepare(""));
        values[2] = decode(prepare(""));
        values[3] = decode(prepare(""));
        strings = values;
    }

    public String getTag() {
        return strings[2];
    }

    public Class getCommandClass() {
        return SimpleCommand.class;
    }

    public String getDescription() {
        return strings[3];
    }

    public boolean hasBody() {
        return true;
    }

    public void writeBody(Message2 message, OutputStream os) throws IOException {
        Assert.areEqual(message.getClass(), getClass(), strings[0]);
        Lexeme.writeValue(getTag(), strings[1], false, false, os);
    }

    public Message2 readBody(SessionContext sessionContext, InputStream is) throws IOException {
        String line = Lexeme.readValue(is, false, strings[1]);
        if (!(line.equalsIgnoreCase(getTag()))) {
            return null;
        }
        return new SimpleCommand(sessionContext);
    }

    // Masks the first character of strings shorter than two characters
    private static char[] prepare(String toDecode) {
        char[] ret = toDecode.toCharArray();
        if (ret.length < 2) {
            ret[0] ^= 89;
        }
        return ret;
    }

    // XORs each character with a key that cycles every five positions
    private static String decode(char[] chars) {
        int counter = 0;
        for (int i = 0, j = chars.length; i < j; i++) {
            int key = 0;
            switch (counter) {
                case 0:
                    key = 52;
                    break;
                case 1:
                    key = 7;
                    break;
                case 2:
                    key = 102;
                    break;
                case 3:
                    key = 64;
                    break;
                default:
                    key = 89;
            }
            chars[i] ^= key;
            counter = ++counter % 5;
        }
        return new String(chars).intern();
    }
}
