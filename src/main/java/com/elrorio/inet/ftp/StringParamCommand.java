package com.elrorio.inet.ftp;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ftp.protocol.Command;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

public final class StringParamCommand extends Command {
    private final String target;
    private static final String[] strings = new String[]{
            decodeString(decodeChars("")),
            decodeString(decodeChars(""))
    };

    public StringParamCommand(ConnectionContext connection, String target) {
        super(connection);
        Assert.notNull(target);
        this.target = target;
    }

    public String getTarget() {
        return target;
    }

    @Override
    public String getName() {
        return strings[0];
    }

    @Override
    public String getParametersString() {
        return strings[1] + target;
    }

    @Override
    protected void accept(EventHandler visitor) {
        ((CommandBinder) visitor).visit(this);
    }

    private static char[] decodeChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ '_');
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        for (int i = 0, len = chars.length; i < len; i++) {
            chars[i] = (char) (chars[i] ^ (char) (i % 5 == 0 ? 35 : i % 5 == 1 ? 3 : i % 5 == 2 ? 23 : i % 5 == 3 ? 74 : 95));
        }
        return new String(chars).intern();
    }

}
