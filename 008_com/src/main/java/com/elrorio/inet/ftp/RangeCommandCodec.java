package com.elrorio.inet.ftp;

import com.elrorio.inet.ftp.common.commands.Lexeme;
import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ftp.commands.Command;
import com.elrorio.inet.ftp.commands.CommandCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class RangeCommandCodec implements CommandCodec {

    private static final String[] strings;

    public String getKeyword() {
        return strings[2];
    }

    public Class getCommandClass() {
        return RangeFileCommand.class;
    }

    public String getPrefix() {
        return strings[0];
    }

    public boolean isBinary() {
        return true;
    }

    public void write(Command command, OutputStream os) throws IOException {
        RangeFileCommand c = (RangeFileCommand) command;
        
        Lexeme.writeValue(getKeyword(), strings[1], false, false, os);
        Lexeme.writeValue(c.getPath(), strings[1], true, true, os);
        Lexeme.writeValue(c.getStart().toString(), strings[1], false, true, os);
        Lexeme.writeValue(c.getEnd().toString(), strings[1], false, true, os);
    }

    public Command read(ConnectionContext ctx, InputStream is) throws IOException {
        String s = Lexeme.readValue(is, false, strings[1]);

        if (!s.equalsIgnoreCase(getKeyword())) {
            return null;
        }

        String path = Lexeme.readValue(is, strings[1]);
        String s2 = Lexeme.readValue(is, false, strings[1]);
        String s3 = Lexeme.readValue(is, false, strings[1]);

        if (s2 != null && s3 != null) {
            return new RangeFileCommand(ctx, path, new Long(s2), new Long(s3));
        }

        if (s2 != null) {
            return new RangeFileCommand(ctx, path, null, new Long(s2));
        }

        return new RangeFileCommand(ctx, path, null, null);
    }

    static {
        strings = new String[]{decodeString(xorChars("")),
            decodeString(xorChars("")), decodeString(xorChars(""))};
    }

    private static char[] xorChars(String s) {
        char[] chars = s.toCharArray();

        if (chars.length < 2) {
            chars[0] ^= (byte) 0x2e;
        }

        return chars;
    }

    // Undoes the position-dependent XOR masking of an encoded constant.
    private static String decodeString(char[] chars) {
        char[] cs = chars;
        int len = chars.length;
        
        for (int i = 0; i < len; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 44;
                    break;
                case 1:
                    key = 66;
                    break;
                case 2:
                    key = 13;
                    break;
                case 3:
                    key = 115;
                    break;
                default:
                    key = 46;
                    break;
            }
            cs[i] ^= key;
        }

        return new String(cs).intern();
    }
}
