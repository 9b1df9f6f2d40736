package com.elrorio.inet.ftp;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ftp.command.Command;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

/**
 * Command with a <code>path</code> parameter, handled by a {@link CommandListener}.
 */
public final class RenameCommand extends Command {

    private final String path;

    private static final String[] strings = new String[] {
      decodeString(xorChars("")),
      decodeString(xorChars(""))
    };

    /**
     * Construct command associated with specified file path.
     *
     * @param context  the context of the command execution.
     * @param path     file path, must not be <code>null</code>.
     */
    public RenameCommand(final ConnectionContext context, final String path) {
        super(context);

        Assert.notNull(path);

        this.path = path;
    }

    /**
     * Return file path.
     *
     * @return <code>path</code>
     */
    public String getPath() {
        return path;
    }

    /**
     * Return command name.
     *
     * @return {@link #strings}{@code [1]}
     */
    @Override
    public String getName() {
        return strings[1];
    }


    /**
     * Return path to string.
     *
     * @return {@link #strings}{@code [0]} + <code>path</code>.
     */
    @Override
    public String getParametersString() {
        return strings[0] + path;
    }

    @Override
    protected void accept(final EventHandler handler) {
        ((CommandListener) handler).handleCommand(this);
    }


    /* Decoding of the string table */
    private static char[] xorChars(final String str) {
        final char[] chars = str.toCharArray();

        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 0x35);
        }
        return chars;
    }

    private static String decodeString(final char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;

            switch (i % 5) {
                case 0:
                    key = 6;
                    break;
                case 1:
                    key = 3;
                    break;
                case 2:
                    key = 106;
                    break;
                case 3:
                    key = 92;
                    break;
                default:
                    key = 53;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }

        return new String(chars).intern();
    }

}
