package com.elrorio.inet.ftp;

import com.elrorio.inet.ftp.a.Command;
import com.elrorio.inet.ConnectionContext;
import com.elrorio.util.event.EventHandler;

/**
 * Command without parameters.
 */
public final class NoParamCommandB extends Command {

    private static final String commandName;

    static {
        commandName = decodeString(toXorChars(""));
    }

    public NoParamCommandB(ConnectionContext context) {
        super(context);
    }

    @Override
    public String getName() {
        return commandName;
    }

    @Override
    public String getParametersString() {
        return "";
    }

    @Override
    protected void accept(EventHandler eventHandler) {
        ((ParameterlessCommandHandlerB) eventHandler).handle(this);
    }

    private static char[] toXorChars(String encodedString) {

        char[] chars = encodedString.toCharArray();

        if (chars.length < 2) {
            chars[0] ^= 0x75;
        }

        return chars;
    }

    private static String decodeString(char[] chars) {

        final int[] keys = {0x23, 0x64, 0x3b, 0x46, 0x75};
        final int length = chars.length;

        for (int i = 0; i < length; i++) {

            int key = keys[i % keys.length];
            char xorChar = chars[i];

            xorChar = (char) (xorChar ^ key);

            chars[i] = xorChar;
        }

        return new String(chars).intern();
    }
}
