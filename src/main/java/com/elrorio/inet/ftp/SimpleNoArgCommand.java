package com.elrorio.inet.ftp;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ftp.protocol.Command;
import com.elrorio.util.event.EventHandler;

public final class SimpleNoArgCommand extends Command {
    private static final String name = decodeString(decodeChars(""));

    public SimpleNoArgCommand(ConnectionContext connection) {
        super(connection);
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getParametersString() {
        return "";
    }

    @Override
    protected void accept(EventHandler visitor) {
        ((NoArgCommandVisitor2) visitor).visit(this);
    }

    private static char[] decodeChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ '\u0019');
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        for (int i = 0, len = chars.length; i < len; i++) {
            chars[i] = (char) (chars[i] ^ (char) (i % 5 == 0 ? 40 : i % 5 == 1 ? 84 : i % 5 == 2 ? 84 : i % 5 == 3 ? 3 : 25));
        }
        return new String(chars).intern();
    }

}
