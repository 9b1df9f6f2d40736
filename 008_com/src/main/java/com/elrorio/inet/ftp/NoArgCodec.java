package com.elrorio.inet.ftp;

import com.elrorio.inet.ftp.common.commands.Lexeme;
import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ftp.a.Command;
import com.elrorio.inet.ftp.a.CommandCodec;
import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class NoArgCodec implements CommandCodec {
    private final static String[]
            labels = new String[] {decode(scrambleChars("")),
                    decode(scrambleChars("")),
                    decode(scrambleChars("")),
                    decode(scrambleChars(""))};

    public String getName() {
        return labels[2];
    }

    public Class getCommandClass() {
        return ParameterlessCommand.class;
    }

    public String getAlias() {
        return labels[3];
    }

    public boolean isBinary() {
        return false;
    }

    public void write(Command command, OutputStream out) throws IOException {
        Assert.areEqual(command.getClass(), getClass(), labels[1]);

        Lexeme.writeValue(getName(), labels[0], false, false, out);
    }

    public Command read(ConnectionContext session, InputStream in) throws IOException {
        String cmd = Lexeme.readValue(in, false, labels[0]);
        if (!cmd.equalsIgnoreCase(getName())) return null;
        return new ParameterlessCommand(session);
    }

    private static char[] scrambleChars(String key) {
        char[]
                chars = key.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x70;
        }
        return chars;
    }

    // Decodes a string constant that is stored in scrambled form.
    private static String decode(char[] scrambledChars) {
        int len = scrambledChars.length;

        for (int i = 0; len > i; i++) {
            char[]
                    _scrambledChars = scrambledChars;
            int _i = i;
            char r = _scrambledChars[_i];

            int s;
            switch (i % 5) {
                case 0:
                    s = 39;
                    break;
                case 1:
                    s = 111;
                    break;
                case 2:
                    s = 47;
                    break;
                case 3:
                    s = 124;
                    break;
                default:
                    s = 112;
                    break;
                }
            _scrambledChars[_i] = (char) (r ^ s);
        }

        return new String(scrambledChars).intern();
    }
}
