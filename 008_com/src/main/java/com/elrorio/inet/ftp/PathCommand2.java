package com.elrorio.inet.ftp;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ftp.protocol.Command;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

public final class PathCommand2 extends Command {

    private final String path;

    public PathCommand2(ConnectionContext connectionContext, String path) {
        super(connectionContext);
        Assert.notNull(path);
        this.path = path;
    }

    public String getArgument() {
        return path;
    }

    @Override
    public String getName() {
        return literals[0];
    }

    @Override
    public String getParametersString() {
        return literals[1] + path;
    }

    @Override
    protected void accept(EventHandler eventHandler) {
        ((CommandBinder) eventHandler).visit(this);
    }

    private static final String[] literals = new String[]{
            decodeString(decodeChars("")),
            decodeString(decodeChars(""))
    };

    // Decoder Methods
    private static char[] decodeChars(String input) {
        char[] chars = input.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 20);
        }
        return chars;
    }

    private static String decodeString(char[] input) {
        for (int i = 0, len = input.length; i < len; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 120; // x
                    break;
                case 1:
                    key = 118; // v
                    break;
                case 2:
                    key = 91; // [
                    break;
                case 3:
                    key = 38; // &
                    break;
                default:
                    key = 20;
                    break;
            }
            input[i] = (char) (input[i] ^ key);
        }
        return new String(input).intern();
    }
}
