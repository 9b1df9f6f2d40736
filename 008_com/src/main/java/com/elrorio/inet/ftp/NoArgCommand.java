package com.elrorio.inet.ftp;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ftp.protocol.Command;
import com.elrorio.util.event.EventHandler;

/**
 * Command without parameters.
 */
public final class NoArgCommand extends Command {

    /**
     * @param connection command connection context.
     */
    public NoArgCommand(ConnectionContext connection) {
        super(connection);
    }

    /**
     * @return command name.
     */
    @Override
    public String getName() {
        return name;
    }

    /**
     * @return empty string.
     */
    @Override
    public String getParametersString() {
        return "";
    }

    /**
     * Forwards control to specific handler method.
     *
     * @param eventHandler event handler.
     */
    @Override
    protected void accept(EventHandler eventHandler) {
        NoArgCommandHandler handler = (NoArgCommandHandler) eventHandler;
        handler.handle(this);
    }

    private static char[] toXorChars(String input) {
        char[] chars = input.toCharArray();
        if (chars.length < 2) {
            // one-character strings get an extra key
            chars[0] ^= 123;
        }
        return chars;
    }

    private static String decodeString(char[] encodedChars) {
        char[] chars = encodedChars;
        for (int i = 0; chars.length > i; i++) {
            char c = chars[i];
            int key;
            switch (i % 5) {
                case 0:
                    key = 88;
                    break;
                case 1:
                    key = 104;
                    break;
                case 2:
                    key = 100;
                    break;
                case 3:
                    key = 40;
                    break;
                default:
                    key = 123;
            }
            chars[i] = (char) (c ^ key);
        }
        return new String(chars).intern();
    }

    private static final String name = decodeString(toXorChars(""));
}
