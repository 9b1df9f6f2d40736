package com.elrorio.inet.ftp;

import com.elrorio.inet.ftp.common.commands.Lexeme;
import com.elrorio.inet.SessionContext;
import com.elrorio.inet.ftp.message.Message2;
import com.elrorio.inet.ftp.message.MessageCodec;
import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class BareCommandCodec implements MessageCodec {


    public BareCommandCodec() {
    }

    public String getName() {
        return strings[0];
    }

    public Class getCommandClass() {
        return BareCommand.class;
    }

    public String getPrefix() {
        return strings[1];
    }

    public boolean isMultiline(){
        return true;
    }

    public void write(Message2 message, OutputStream out) throws IOException {
        Assert.areEqual(message.getClass(), getClass(), strings[3]);
        Lexeme.writeValue(getName(), strings[2], false, false, out);        
    }

    public Message2 read(SessionContext context, InputStream in) throws IOException {
        String name = Lexeme.readValue(in, false, strings[2]);
        if (!name.equalsIgnoreCase(getName())) {
            return null;
        }
        return new BareCommand(context);
    }

    private static final String[] strings = {decode(toCharBuffer("")),
            decode(toCharBuffer("")),
            decode(toCharBuffer("")), decode(toCharBuffer(""))};

    // Restores the stored string constants.
    private static char[] toCharBuffer(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x13;
        }
        return chars;
    }

    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 30;
                    break;
                case 1:
                    key = 119;
                    break;
                case 2:
                    key = 51;
                    break;
                case 3:
                    key = 21;
                    break;
                default:
                    key = 19;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
