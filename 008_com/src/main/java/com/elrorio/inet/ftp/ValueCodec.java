package com.elrorio.inet.ftp;

import com.elrorio.inet.ftp.common.commands.Lexeme;
import com.elrorio.inet.ftp.command.Command;
import com.elrorio.inet.ftp.command.CommandCodec;
import com.elrorio.inet.ConnectionContext;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class ValueCodec implements CommandCodec {

    private static final String[] strings = {decodeXor(toXorChars("")),
            decodeXor(toXorChars("")), decodeXor(toXorChars(""))};

    public String getKeyword() {
        return strings[1];
    }

    public Class getMessageClass() {
        return PathCommand.class;
    }

    public String getDisplayName() {
        return strings[0];
    }

    public boolean isArgumentless() {
        return false;
    }

    public void write(Command message, OutputStream out) throws IOException {
        PathCommand gm = (PathCommand) message;

        Lexeme.writeValue(getKeyword(), strings[2], false, false, out);
        Lexeme.writeValue(gm.getPath(), strings[2], false, true, out);
    }

    public Command read(ConnectionContext thread, InputStream in) throws IOException {
        String valueFound = Lexeme.readValue(in, false, strings[2]);
        if (!valueFound.equalsIgnoreCase(getKeyword())) {
            return null;
        }

        String path = Lexeme.readValue(in, true, strings[2]);
        return new PathCommand(thread, path != null ? path : "");
    }

    private static char[] toXorChars(String s) {
        final char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= '}';
        }
        return chars;
    }

    private static String decodeXor(char[] chars) {            
        for (int length = chars.length, i = 0; length > i; i++) {
            final char c = chars[i];
            switch (i % 5) {
                case 0:
                    chars[i] = (char) (c ^ 'p');
                    break;
                case 1:
                    chars[i] = (char) (c ^ 'Q');
                    break;
                case 2:
                    chars[i] = (char) (c ^ '\\');
                    break;
                case 3:
                    chars[i] = (char) (c ^ 'R');
                    break;
                case 4:
                    chars[i] = (char) (c ^ '}');
                    break;
            }
        }
        return new String(chars).intern();
    }

}
