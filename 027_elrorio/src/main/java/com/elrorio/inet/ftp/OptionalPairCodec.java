package com.elrorio.inet.ftp;

import com.elrorio.inet.ftp.common.commands.Lexeme;
import com.elrorio.inet.FtpSession;
import com.elrorio.inet.ftp.command.Codec2;
import com.elrorio.inet.ftp.command.FtpCommand;
import com.elrorio.util.StringTools;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class OptionalPairCodec implements Codec2 {

    public String getCommandName() {
        return strings[0];
    }

    public Class getCommandClass() {
        return RenameCommand.class;
    }

    public String getDescription() {
        return strings[2];
    }

    public boolean isFlagged() {
        return false;
    }

    public void write(FtpCommand ftpCommand, OutputStream out) throws IOException {
        RenameCommand command = (RenameCommand) ftpCommand;

        Lexeme.writeValue(getCommandName(), strings[1], false, false, out);

        String destination = command.getDestination();
        if (StringTools.isValidString(destination)) {
            Lexeme.writeValue(EMPTY + destination, strings[1], false, true, out);
        }
        Lexeme.writeValue(command.getSource(), strings[1], false, true, out);
    }

    public FtpCommand read(FtpSession session, InputStream in) throws IOException {
        if (!Lexeme.readValue(in, false, strings[1]).equalsIgnoreCase(getCommandName())) return null;

        String arg = Lexeme.readValue(in, strings[1]);
        String optionalArg = Lexeme.readValue(in, strings[1]);
        if (arg != null && arg.startsWith(EMPTY))
            return new RenameCommand(session, optionalArg != null ? optionalArg : EMPTY, arg);
        return new RenameCommand(session, arg != null ? arg : EMPTY, EMPTY);
    }

    private static final String EMPTY = "";

    // XOR-decodes an obfuscated string constant
    private static String decode(char []chars)
    {
        int index = 0;
        int length = chars.length;

        loop:
        while (true) {
            if (length <= index) break loop;

            chars[index] = (char)(chars[index] ^
                                   new char[] { '6', 'S', '+', 'f', '\'' }[index % 5]);
            index += 1;
        }
        return new String(chars).intern();
    }

    private static char []toChars(String string)
    {
        char []chars = string.toCharArray();

        if (2 <= chars.length) return chars;
        chars[0] = (char)(chars[0] ^ 0x27);

        return chars;
    }

    private static final String strings[] =
            {
                decode(toChars("")),
                decode(toChars("")),
                decode(toChars(""))
            };
}
