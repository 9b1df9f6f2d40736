package com.elrorio.inet.ftp;

import com.elrorio.inet.ftp.common.commands.Lexeme;
import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ftp.command.Command;
import com.elrorio.inet.ftp.command.CommandCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * This class is responsible for reading and writing <code>UpperCaseCommand</code> messages.
 */
public final class MessageCodec2 implements CommandCodec {

    public String getTag() {
        return strings[2];
    }

    public Class getHandledClass() {
        return UpperCaseCommand.class;
    }

    public String getLabel() {
        return strings[1];
    }

    public boolean isDated() {
        return false;
    }

    public void write(Command command, OutputStream os) throws IOException {
        UpperCaseCommand uppercaseMessage = (UpperCaseCommand) command;
        Lexeme.writeValue(getTag(), strings[0], false, false, os);
        Lexeme.writeValue(uppercaseMessage.getArgument(), strings[0], false, true, os);
    }

    public Command read(ConnectionContext context, InputStream is) throws IOException {
        String keyword = Lexeme.readValue(is, false, strings[0]);
        if (!keyword.equalsIgnoreCase(getTag())) return null;

        String value = Lexeme.readValue(is, true, strings[0]);
        return new UpperCaseCommand(context, value);
    }

    private static final String[] strings = new String[] {
        unscramble(scrambleChars("")),
        unscramble(scrambleChars("")),
        unscramble(scrambleChars(""))
    };

    // Decodes an obfuscated string literal.
    private static char[] scrambleChars(String str) {
        char[] c = str.toCharArray();
        if (c.length < 2) c[0] ^= 0x0f;
        return c;
    }

    private static String unscramble(char[] chars) {
        char[] c = chars;
        for (int i = 0, n = c.length; i < n; i++)
            c[i] ^= (i % 5) == 0
                    ? 0x05
                    : (i % 5) == 1
                    ? 0x08
                    : (i % 5) == 2
                    ? 0x20
                    : (i % 5) == 3
                    ? 0x57
                    : 0x0F;
        return new String(c).intern();
    }
}
