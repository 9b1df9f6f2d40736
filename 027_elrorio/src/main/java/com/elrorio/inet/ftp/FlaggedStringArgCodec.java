package com.elrorio.inet.ftp;

import com.elrorio.inet.ftp.common.commands.Lexeme;
import com.elrorio.inet.FtpSession;
import com.elrorio.inet.ftp.command.Codec2;
import com.elrorio.inet.ftp.command.FtpCommand;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class FlaggedStringArgCodec implements Codec2 {

    public String getCommandName() {
        return strings[2];
    }

    public Class getCommandClass() {
        return PathCommand.class;
    }

    public String getDescription() {
        return strings[1];
    }

    public boolean isFlagged() {
        return true;
    }

    public void write(FtpCommand ftpCommand, OutputStream out) throws IOException {
        PathCommand command = (PathCommand) ftpCommand;
        Lexeme.writeValue(getCommandName(), strings[0], false, false, out);
        Lexeme.writeValue(command.getPath(), strings[0], false, true, out);
    }

    public FtpCommand read(FtpSession session, InputStream in) throws IOException {
        if (!Lexeme.readValue(in, false, strings[0]).equalsIgnoreCase(getCommandName())) return null;
        String arg = Lexeme.readValue(in, true, strings[0]);
        return new PathCommand(session, arg);
    }

    // XOR-decodes an obfuscated string constant
    private static String decode(char []chars)
    {
        int index = 0;
        int length = chars.length;

        loop:
        while (true) {
            if (length <= index) break loop;

            chars[index] = (char)(chars[index] ^
                                   new char[] { '\004', '[', '\023', '\022', 'r' }[index % 5]);
            index += 1;
        }
        return new String(chars).intern();
    }

    private static char []toChars(String string)
    {
        char []chars = string.toCharArray();

        if (2 <= chars.length) return chars;
        chars[0] = (char)(chars[0] ^ 0x72);

        return chars;
    }

    private static final String strings[] =
            {
                decode(toChars("")),
                decode(toChars("")),
                decode(toChars(""))
            };
}
