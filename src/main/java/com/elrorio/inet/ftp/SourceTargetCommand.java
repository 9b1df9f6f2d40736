package com.elrorio.inet.ftp;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ftp.command.Command;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

/**
 * This command contains two String fields, source and target.
 */
public final class SourceTargetCommand extends Command {

    private final String source;
    private final String target;


    /**
     * Constructs a source/target command.  Neither <code>source</code> nor <code>target</code> may be
     * <code>null</code>.
     *
     * @param context the connection context from which the command is received.
     * @param target  target parameter.
     * @param source  source parameter.
     */
    public SourceTargetCommand(ConnectionContext context, String target, String source) {
        super(context);

        Assert.notNull(source);
        this.source = source;

        Assert.notNull(target);
        this.target = target;
    }

    /**
     * Convenience constructor with an empty source.
     *
     * @param context the connection contet from which the command is received.
     * @param target  target parameter.
     */
    public SourceTargetCommand(ConnectionContext context, String target) {
        this(context, target, "");
    }

    /**
     * Returns the source affected by the command.
     *
     * @return the source parameter.
     */
    public String getSource() {
        return source;
    }

    /**
     * Returns the target parameter affected by the command.
     *
     * @return the target parameter.
     */
    public String getTarget() {
        return target;
    }

    /**
     * Returns the command name.
     *
     * @return the command name.
     */
    @Override
    public String getName() {
        return strings[0];
    }

    /**
     * Returns the source/target command parameters.
     *
     * @return the source parameter, followed by the target parameter.
     */
    @Override
    public String getParametersString() {
        return strings[1] + source + strings[2] + target;
    }

    /**
     * Accepts a session aware event handler.
     *
     * @param handler the session aware event handler.
     */
    @Override
    protected void accept(EventHandler handler) {
        ((SessionAware) handler).handle(this);
    }

    private static final String[] strings = new String[] {
        unscramble(scrambleChars("")),
        unscramble(scrambleChars("")),
        unscramble(scrambleChars(""))
    };

    // Decodes an obfuscated string literal.
    private static char[] scrambleChars(String str) {
        char[] c = str.toCharArray();
        if (c.length < 2) c[0] ^= 0x0b;
        return c;
    }

    private static String unscramble(char[] chars) {
        char[] c = chars;
        for (int i = 0, n = c.length; i < n; i++)
            c[i] ^= (i % 5) == 0
                    ? 0x1F
                    : (i % 5) == 1
                    ? 0x1B
                    : (i % 5) == 2
                    ? 0x16
                    : (i % 5) == 3
                    ? 0x08
                    : 0x0B;
        return new String(c).intern();
    }
}
