package com.elrorio.inet.ftp;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

/**
 * A command with two string arguments.
 */
public final class ArgumentPairCommand
        extends com.elrorio.inet.ftp.command.Command {

    private static final String[] strings = new String[]{
        decode(prepare("")),
        decode(prepare("")),
        decode(prepare(""))
    };

    private final String first;
    private final String second;

    /**
     * Creates a new instance of ArgumentPairCommand.
     *
     * @param context ConnectionContext instance.
     * @param second String
     * @param first String
     */
    public ArgumentPairCommand(final ConnectionContext context,
            final String second, final String first) {
        super(context);
        Assert.notNull(first);
        this.first = first;
        Assert.notNull(second);
        this.second = second;
    }

    /**
     * Creates a new instance of ArgumentPairCommand with an empty first
     * argument.
     *
     * @param context ConnectionContext instance.
     * @param second String
     */
    public ArgumentPairCommand(final ConnectionContext context,
            final String second) {
        this(context, second, "");
    }

    /**
     * Returns the first argument.
     *
     * @return A String value
     */
    public String getFirst() {
        return first;
    }

    /**
     * Returns the second argument.
     *
     * @return A String value
     */
    public String getSecond() {
        return second;
    }

    /**
     * Returns the command name.
     *
     * @return A String value
     */
    @Override
    public String getName() {
        return strings[2];
    }

    /**
     *
     * @return
     * @see com.elrorio.inet.ftp.command.Command#getParametersString()
     */
    @Override
    public String getParametersString() {
        return strings[1] + first + strings[0] + second;
    }

    @Override
    protected void accept(EventHandler visitor) {
        ((FtpHandlerBase2) visitor).onArgumentPairCommand(this);
    }

    private static char[] prepare(final String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x3b;
        }
        return chars;
    }

    // Reverses the position-dependent XOR applied to embedded strings.
    private static String decode(final char[] chars) {
        for (int index = 0, length = chars.length; index < length; index++) {
            chars[index] ^= (char) switch (index % 5) {
                case 0 -> 121;
                case 1 -> 62;
                case 2 -> 30;
                case 3 -> 119;
                default -> 59;
            };
        }
        return new String(chars).intern();
    }
}
