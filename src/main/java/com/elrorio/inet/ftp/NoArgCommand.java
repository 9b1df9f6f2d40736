package com.elrorio.inet.ftp;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ftp.codec.Command;
import com.elrorio.util.event.EventHandler;

/**
 * Command that has no parameters
 */
public final class NoArgCommand extends Command {
    private static final String name;

    static {
        name = decodeString(decodeChars(""));
    }

    /**
     * Constructor.
     */
    public NoArgCommand(ConnectionContext context) {
        super(context);
    }

    /**
     * Returns a string identifying the command without parameters.
     *
     * @return A string identifying the command without parameters.
     */
    @Override
    public String getName() {
        return name;
    }

    /**
     * Returns a string containing the command parameters.
     *
     * @return A string containing the command parameters.
     */
    @Override
    public String getParametersString() {
        return "";
    }

    @Override
    protected void accept(EventHandler visitor) {
        ((CommandVisitor) visitor).visit(this);
    }

    private static char[] decodeChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x5f;
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        for (int i = 0, n = chars.length; i < n; i++) {
            int key;

            switch (i % 5) {
                case 0:
                    key = 30;
                    break;
                case 1:
                    key = 75;
                    break;
                case 2:
                    key = 96;
                    break;
                case 3:
                    key = 13;
                    break;
                default:
                    key = 95;
                    break;
            }
            chars[i] ^= key;
        }

        return new String(chars).intern();
    }

}
