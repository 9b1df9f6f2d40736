package com.elrorio.inet.ftp;

import com.elrorio.inet.ftp.common.commands.Lexeme;
import com.elrorio.inet.SessionContext;
import com.elrorio.inet.ftp.protocol.Message2;
import com.elrorio.inet.ftp.protocol.MessageCodec;
import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class BareMessageCodec
    implements MessageCodec {

    private static final String[] strings = {
        decrypt(toChars("")), decrypt(toChars("")),
        decrypt(toChars("")),
        decrypt(toChars(""))
    };

    public String getName() {
        return strings[1];
    }

    public Class getCommandClass() {
        return NoArgCommand.class;
    }

    public String getPrefix() {
        return strings[2];
    }

    public boolean isMultiline() {
        return false;
    }

    public void write(Message2 message, OutputStream out)
        throws IOException {
        Assert.areEqual(
            message.getClass(),
            this.getClass(),
            strings[3]);

        Lexeme.writeValue(getName(), strings[0], false, false, out);
    }

    public Message2 read(SessionContext context, InputStream in)
        throws IOException {
        String action = Lexeme.readValue(in, false, strings[0]);
        if(!action.equalsIgnoreCase(getName())) {
            return null;
        }

        return new NoArgCommand(context);
    }

    private static char[] toChars(String text) {
        char[] chars = text.toCharArray();
        if(chars.length < 2) {
            int c = 0;
            chars[c] ^= '*';
        }
        return chars;
    }

    private static String decrypt(char[] chars) {
        for(int i = 0, n = chars.length; i < n; i++) {
            int constant;
            switch(i % 5) {
                case 0: constant = '='; break;
                case 1: constant = '\21'; break;
                case 2: constant = 'A'; break;
                case 3: constant = '+'; break;
                default: constant = '*'; break;
            }
            chars[i] ^= constant;
        }
        return new String(chars).intern();
    }
}
