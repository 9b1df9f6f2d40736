package com.elrorio.inet.ftp;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ftp.a.Command;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

public final class StringArgumentCommand2 extends Command {

    public static final String commandPrefix;
    public static final String commandName;
    private final String argument;
    private static final String[] strings;

    static {
        String[] values = new String[2];
        commandPrefix = decodeToString(decodeToChars(""));
        commandName = decodeToString(decodeToChars(""));
        values[0] = decodeToString(decodeToChars(""));
        values[1] = decodeToString(decodeToChars(""));
        strings = values;
    }

    public StringArgumentCommand2(ConnectionContext context, String argument) {
        super(context);
        Assert.isValidString(argument);
        this.argument = argument;
    }

    public String getArgument() {
        return argument;
    }

    @Override
    public String getName() {
        return strings[1];
    }

    @Override
    public String getParametersString() {
        return strings[0] + argument;
    }

    @Override
    protected void accept(EventHandler eventhandler) {
        ((CommandVisitor2)eventhandler).visit(this);
    }

    private static char[] decodeToChars(String s) {
        char chars[] = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0X32;
        }
        return chars;
    }

    // Reverses the XOR obfuscation of the string constants.
    private static String decodeToString(char chars[]) {
        int length = chars.length;
        for (int i = 0; (length = length) > i; i++) {
          chars[i] = (char)(chars[i] ^
            ((i % 5) != 0 ? ((i % 5) != 1 ? ((i % 5) != 2 ? ((i % 5) != 3 ? '2' : 'v') : ';') : 'U') : '?'));
        }
        return (new String(chars)).intern();
    }
}
