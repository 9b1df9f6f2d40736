package com.elrorio.inet.ftp;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ftp.codec.Command;
import com.elrorio.util.event.EventHandler;

/**
 * <p> Represents a command that takes no parameters.
 */
public final class NoParameterCommand extends Command {
    private static final String decodedString;

    static {
        decodedString = xorDecode(toXorChars(""));
    }

    private static String xorDecode(char[] stackLocal) {
        for (int i = 0, n = stackLocal.length; i < n; i++) {
            stackLocal[i] = (char) (stackLocal[i] ^ (i % 5 == 0 ? '\u001b' : (i % 5 == 1 ? '$' : (i % 5 == 2 ? 'h' : (i % 5 == 3 ? '~' : 'P')))));
        }

        return (new String(stackLocal)).intern();
    }

    private static char[] toXorChars(String stringVal) {
        char[] charArray = stringVal.toCharArray();

        if (charArray.length < 2) {
            charArray[0] = (char) (charArray[0] ^ 'P');
        }

        return charArray;
    }

    public NoParameterCommand(ConnectionContext connectionContext) {
        super(connectionContext);
    }

    @Override
    public String getName() {
        return decodedString;
    }

    @Override
    public String getParametersString() {
        return "";
    }

    @Override
    protected void accept(EventHandler commandVisitor) {
        ((NoParameterVisitor) commandVisitor).visit(this);
    }
}
