package com.elrorio.inet.ftp;

import com.elrorio.inet.FtpSession;
import com.elrorio.inet.ftp.command.FtpCommand;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

public final class ArgTextCommand extends FtpCommand {

    private final String argument;

    public ArgTextCommand(FtpSession session, String argument) {
        super(session);
        Assert.isValidString(argument);
        this.argument = argument;
    }

    public String getArgument() {
        return argument;
    }

    @Override
    public String getName() {
        return strings[0];
    }

    @Override
    public String getParametersString() {
        return strings[1] + argument;
    }

    @Override
    protected void accept(EventHandler eventHandler) {
        ((ArgTextCommandVisitor) eventHandler).visit(this);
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
                                   new char[] { '\037', '\033', ':', '3', '/' }[index % 5]);
            index += 1;
        }
        return new String(chars).intern();
    }

    private static char []toChars(String string)
    {
        char []chars = string.toCharArray();

        if (2 <= chars.length) return chars;
        chars[0] = (char)(chars[0] ^ 0x2F);

        return chars;
    }

    private static final String strings[] =
            {
                decode(toChars("")),
                decode(toChars(""))
            };
}
