package com.elrorio.inet.ftp;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

/**
 * <code>Command</code> that contains <code>DataAddress</code> information.
 */
public final class DataCommand
    extends com.elrorio.inet.ftp.command.Command {

    private static final String[] strings = new String[]{
        decode(prepare("")),
        decode(prepare(""))
    };

    private final DataAddress data;

    /**
     * Creates a new instance of <code>DataCommand</code>.
     *
     * @param context the connection context
     * @param data information for this command.
     */
    public DataCommand(final ConnectionContext context, final DataAddress data) {
        super(context);
        Assert.notNull(data);
        this.data = data;
    }

    /**
     * Returns the data information for this command.
     *
     * @return data information for this command.
     */
    public DataAddress getData() {
        return data;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getName() {
        return strings[0];
    }

    /**
     * @return
     * @see com.elrorio.inet.ftp.command.Command#getParametersString()
     */
    @Override
    public String getParametersString() {
        return strings[1] + DataCodec2.encode(data);
    }

    @Override
    protected void accept(EventHandler visitor) {
        ((DataCommandHandler) visitor).onDataCommand(this);
    }

    private static char[] prepare(final String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x70;
        }
        return chars;
    }

    // Reverses the position-dependent XOR applied to embedded strings.
    private static String decode(final char[] chars) {
        for (int index = 0, length = chars.length; index < length; index++) {
            chars[index] ^= (char) switch (index % 5) {
                case 0 -> 38;
                case 1 -> 29;
                case 2 -> 26;
                case 3 -> 69;
                default -> 112;
            };
        }
        return new String(chars).intern();
    }
}
