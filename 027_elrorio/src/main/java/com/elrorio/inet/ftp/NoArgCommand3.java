package com.elrorio.inet.ftp;

import com.elrorio.inet.FtpSession;
import com.elrorio.inet.ftp.command.FtpCommand;
import com.elrorio.util.event.EventHandler;

public final class NoArgCommand3 extends FtpCommand {

    public NoArgCommand3(FtpSession session) {
        super(session);
    }

    @Override
    public String getName() {
        return strings;
    }

    @Override
    public String getParametersString() {
        return "";
    }

    @Override
    protected void accept(EventHandler eventHandler) {
        ((NoArgCommandVisitor) eventHandler).visit(this);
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
                                   new char[] { 'v', 'X', '\030', '}', 'N' }[index % 5]);
            index += 1;
        }
        return new String(chars).intern();
    }

    private static char []toChars(String string)
    {
        char []chars = string.toCharArray();

        if (2 <= chars.length) return chars;
        chars[0] = (char)(chars[0] ^ 0x4E);

        return chars;
    }

    private static final String strings =
            decode(toChars(""));
}
