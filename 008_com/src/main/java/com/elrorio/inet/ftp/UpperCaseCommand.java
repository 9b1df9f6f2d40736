package com.elrorio.inet.ftp;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ftp.protocol.Command;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

public final class UpperCaseCommand extends Command {

    public final static String LOWER_PREFIX = "";
    public final static String UPPER_PREFIX = "";

    private final String argument;

    public UpperCaseCommand(ConnectionContext connectionContext, String argument) {
        super(connectionContext);
        Assert.isValidString(argument);
        this.argument = argument.toUpperCase();
    }

    public String getArgument() {
        return argument;
    }

    @Override
    public String getName() {
        return literals[1];
    }

    @Override
    public String getParametersString() {
        return literals[0] + argument;
    }

    @Override
    protected void accept(EventHandler eventHandler) {
        ((PasswordHandler) eventHandler).visit(this);
    }

    private static final String[] literals = new String[]{
            decodeString(decodeChars("")),
            decodeString(decodeChars(""))
    };

    // Decoder Methods
    private static char[] decodeChars(String input) {
        char[] chars = input.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 21);
        }
        return chars;
    }

    private static String decodeString(char[] input) {
        for (int i = 0, len = input.length; i < len; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 96;
                    break;
                case 1:
                    key = 47;
                    break;
                case 2:
                    key = 13;
                    break;
                case 3:
                    key = 13;
                    break;
                default:
                    key = 21;
                    break;
            }
            input[i] = (char) (input[i] ^ key);
        }
        return new String(input).intern();
    }

}
