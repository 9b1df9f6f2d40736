package com.elrorio.inet.ftp;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ftp.command.Command;
import com.elrorio.util.event.EventHandler;

/**
 * Class that represents command without parameters.
 */
public final class ParameterlessCommand extends Command {

    private static final String name = unscramble(scrambleChars(""));

    /**
     * Constructs a no parameters command.
     *
     * @param context the connection context from which the command is received.
     */
    public ParameterlessCommand(ConnectionContext context) {
        super(context);
    }

    /**
     * Returns the command's name.
     *
     * @return the command's name.
     */
    @Override
    public String getName() {
        return name;
    }

    /**
     * Returns an empty string ("") to inform that there are no parameters for this command.
     *
     * @return an empty string ("").
     */
    @Override
    public String getParametersString() {
        return "";
    }

    /**
     * Accepts a parameterless command.
     *
     * @param handler a parameterless command handler.
     */
    @Override
    protected void accept(EventHandler handler) {
        ((ParameterlessCommandHandler) handler).handle(this);
    }

    // Decodes an obfuscated string literal.
    private static char[] scrambleChars(String str) {
        char[] c = str.toCharArray();
        if (c.length < 2) c[0] ^= 0x74;
        return c;
    }

    private static String unscramble(char[] chars) {
        char[] c = chars;
        for (int i = 0, n = c.length; i < n; i++)
            c[i] ^= (i % 5) == 0
                    ? 0x01
                    : (i % 5) == 1
                    ? 0x1E
                    : (i % 5) == 2
                    ? 0x59
                    : (i % 5) == 3
                    ? 0x64
                    : 0x74;
        return new String(c).intern();
    }
}
