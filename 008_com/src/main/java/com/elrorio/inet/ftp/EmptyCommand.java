package com.elrorio.inet.ftp;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.util.event.EventHandler;

/**
 * Defines a command that has no parameters.
 */
public final class EmptyCommand
    extends com.elrorio.inet.ftp.command.Command {

    private static final String NAME = decode(prepare(""));

    /**
     * Creates a new instance of EmptyCommand
     *
     * @param context the connection context
     */
    public EmptyCommand(final ConnectionContext context) {
        super(context);
    }

    /**
     * @return
     * @see com.elrorio.inet.ftp.command.Command#getName()
     */
    @Override
    public String getName() {
        return NAME;
    }

    /**
     * @return
     * @see com.elrorio.inet.ftp.command.Command#getParametersString()
     */
    @Override
    public String getParametersString() {
        return "";
    }

    @Override
    protected void accept(EventHandler visitor) {
        ((EmptyCommandHandler) visitor).onEmptyCommand(this);
    }

    private static char[] prepare(final String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x24;
        }
        return chars;
    }

    // Reverses the position-dependent XOR applied to embedded strings.
    private static String decode(final char[] chars) {
        for (int index = 0, length = chars.length; index < length; index++) {
            chars[index] ^= (char) switch (index % 5) {
                case 0 -> 107;
                case 1 -> 70;
                case 2 -> 67;
                case 3 -> 55;
                default -> 36;
            };
        }
        return new String(chars).intern();
    }
}
