package com.elrorio.inet.ftp;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ftp.command.Command;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

/**
 * This command instructs the client or server(depending on the connection mode)
 * to restart a particluar transfer using the specified offset as a restart point.
 */
public final class RestartCommand extends Command {

    private final long offset;

    /**
     * Constructs a Restart command object.
     *
     * @param context connection context from which the command is received.
     * @param offset  the specified offset, which must not be negative.
     */
    public RestartCommand(ConnectionContext context, long offset) {
        super(context);
        Assert.greaterOrEqual(offset, 0L, strings[2]);
        this.offset = offset;
    }

    /**
     * Returns the restart offset associated with this command.
     *
     * @return offset associated with this command.
     */
    public long getOffset() {
        return offset;
    }

    /**
     * Returns the command name.
     *
     * @return the command name.
     */
    @Override
    public String getName() {
        return strings[1];
    }

    /**
     * Returns the offset associated with this command as a string.
     *
     * @return a string offset value.
     */
    @Override
    public String getParametersString() {
        return strings[0] + offset;
    }

    /**
     * Accepts a restart command handler.
     *
     * @param handler a restart command handler.
     */
    @Override
    protected void accept(EventHandler handler) {
        ((RestartHandler) handler).handle(this);
    }

    private static final String[] strings = new String[] {
        unscramble(scrambleChars("")),
        unscramble(scrambleChars("")),
        unscramble(scrambleChars(""))
    };

    // Decodes an obfuscated string literal.
    private static char[] scrambleChars(String str) {
        char[] c = str.toCharArray();
        if (c.length < 2) c[0] ^= 0x28;
        return c;
    }

    private static String unscramble(char[] chars) {
        char[] c = chars;
        for (int i = 0, n = c.length; i < n; i++)
            c[i] ^= (i % 5) == 0
                    ? 0x1F
                    : (i % 5) == 1
                    ? 0x67
                    : (i % 5) == 2
                    ? 0x48
                    : (i % 5) == 3
                    ? 0x62
                    : 0x28;
        return new String(c).intern();
    }
}
