package com.elrorio.inet.ftp;

import com.elrorio.inet.ftp.common.commands.Lexeme;
import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ftp.command.Command;
import com.elrorio.inet.ftp.command.CommandCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * This class is responsible for reading and writing <code>PositionMessage</code> messages.
 */
public final class LongCodec2 implements CommandCodec {

    /**
     * Returns the command keyword used for parsing.
     *
     * @return keyword used for parsing.
     */
    public String getKeyword() {
        return strings[1];
    }

    public Class getMessageClass() {
        return PositionMessage.class;
    }

    public String getLabel() {
        return strings[2];
    }

    public boolean isPersistent() {
        return false;
    }

    public void write(Command command, OutputStream os) throws IOException {
        PositionMessage positionMessage = (PositionMessage) command;
        Lexeme.writeValue(getKeyword(), strings[0], false, false, os);
        Lexeme.writeValue(Long.toString(positionMessage.getPosition()), strings[0], false, true, os);
    }

    public Command read(ConnectionContext context, InputStream is) throws IOException {
        String keyword = Lexeme.readValue(is, false, strings[0]);
        if (!keyword.equalsIgnoreCase(getKeyword())) return null;

        String str = Lexeme.readValue(is, true, strings[0]);
        long l = Long.parseLong(str);
        return new PositionMessage(context, l);
    }

    private static final String[] strings = new String[] {
        unscramble(scrambleChars("")),
        unscramble(scrambleChars("")),
        unscramble(scrambleChars(""))
    };

    // Decodes an obfuscated string literal.
    private static char[] scrambleChars(String str) {
        char[] c = str.toCharArray();
        if (c.length < 2) c[0] ^= 0x64;
        return c;
    }

    private static String unscramble(char[] chars) {
        char[] c = chars;
        for (int i = 0, n = c.length; i < n; i++)
            c[i] ^= (i % 5) == 0
                    ? 0x55
                    : (i % 5) == 1
                    ? 0x76
                    : (i % 5) == 2
                    ? 0x6D
                    : (i % 5) == 3
                    ? 0x61
                    : 0x64;
        return new String(c).intern();
    }
}
