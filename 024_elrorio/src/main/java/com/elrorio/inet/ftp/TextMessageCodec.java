package com.elrorio.inet.ftp;

import com.elrorio.inet.ftp.common.commands.Lexeme;
import com.elrorio.inet.SessionContext;
import com.elrorio.inet.ftp.protocol.Message2;
import com.elrorio.inet.ftp.protocol.MessageCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class TextMessageCodec
    implements MessageCodec {

    private static final String[] strings = {
        decrypt(toChars("")),
        decrypt(toChars("")), decrypt(toChars(""))
    };

    public String getName() {
        return strings[1];
    }

    public Class getCommandClass() {
        return ArgumentCommand.class;
    }

    public String getPrefix() {
        return strings[0];
    }


    public boolean isMultiline() {
        return false;
    }

    public void write(Message2 commandObject, OutputStream out)
        throws IOException {
        ArgumentCommand command = (ArgumentCommand) commandObject;
        Lexeme.writeValue(getName() , strings[2], false, false, out);
        Lexeme.writeValue(command.getArgument(), strings[2], false, true, out);
    }

    public Message2 read(SessionContext context, InputStream in)
        throws IOException {
        String action = Lexeme.readValue(in, false, strings[2]);
        if(!action.equalsIgnoreCase(getName())) {
            return null;
        }
        String argument = Lexeme.readValue(in, true, strings[2]);
        return new ArgumentCommand(context, argument);
    }

    private static char[] toChars(String text) {
        char[] chars = text.toCharArray();
        if(chars.length < 2) {
            int c = 0;
            chars[c] ^= ')';
        }
        return chars;
    }

    private static String decrypt(char[] chars) {
        for(int i = 0, n = chars.length; i < n; i++) {
            int constant;
            switch(i % 5) {
                case 0: constant = 'R'; break;
                case 1: constant = 'l'; break;
                case 2: constant = '\''; break;
                case 3: constant = 'p'; break;
                default: constant = ')'; break;
            }
            chars[i] ^= constant;
        }
        return new String(chars).intern();
    }
}
