package com.elrorio.inet.ftp;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ftp.a.Command;
import com.elrorio.util.event.EventHandler;

public final class EmptyParamCommand extends Command {

    private static final String name;

    static {
        name = decodeToString(decodeToChars(""));
    }

    public EmptyParamCommand(ConnectionContext connectioncontext) {
        super(connectioncontext);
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
    protected void accept(EventHandler eventhandler) {
        ((EmptyParamVisitor)eventhandler).visit(this);
    }

    private static char[] decodeToChars(String s) {
        char chars[] = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0X5E;
        }
        return chars;
    }

    // Reverses the XOR obfuscation of the string constants.
    private static String decodeToString(char chars[]) {
        int length = chars.length;
        for (int i = 0; (length = length) > i; i++) {
          chars[i] = (char)(chars[i] ^
            ((i % 5) != 0 ? ((i % 5) != 1 ? ((i % 5) != 2 ? ((i % 5) != 3 ? '^' : '9') : 'U') : '\034') : '('));
        }
        return (new String(chars)).intern();
    }
}
