package com.elrorio.inet.ftp;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ftp.codec.Command;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

/**
 * Command that has a single <code>String</code> argument as a parameter.
 */
public final class PathCommand extends Command {
    private final String path;
    private static final String[] strings = {
            decodeString(decodeChars("")),
            decodeString(decodeChars(""))
    };

    /**
     * Constructor.
     *
     * @param context Context.
     * @param path    Path.
     */
    public PathCommand(ConnectionContext context, String path) {
        super(context);

        Assert.notNull(path);
        this.path = path;
    }

    /**
     * Returns the path of the command.
     *
     * @return The path of the command.
     */
    public String getPath() {
        return path;
    }

    /**
     * Returns a string identifying the command without parameters.
     *
     * @return A string identifying the command without parameters.
     */
    @Override
    public String getName() {
        return strings[1];
    }

    /**
     * Returns a string containing the command parameters.
     *
     * @return A string containing the command parameters.
     */
    @Override
    public String getParametersString() {
        return strings[0];
    }

    @Override
    protected void accept(EventHandler visitor) {
        ((CommandVisitorB) visitor).visit(this);
    }

    private static char[] decodeChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x7d;
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        for (int i = 0, n = chars.length; i < n; i++) {
            int key;

            switch (i % 5) {
                case 0:
                    key = 102;
                    break;
                case 1:
                    key = 111;
                    break;
                case 2:
                    key = 87;
                    break;
                case 3:
                    key = 127;
                    break;
                default:
                    key = 125;
                    break;
            }
            chars[i] ^= key;
        }

        return new String(chars).intern();
    }
}
