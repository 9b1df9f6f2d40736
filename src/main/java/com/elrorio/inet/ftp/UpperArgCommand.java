package com.elrorio.inet.ftp;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ftp.protocol.Command;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

/**
 * FTP command with an upper-cased first argument and a string second argument.
 */
public final class UpperArgCommand extends Command {

    public static final String TYPE_IMAGE = "";
    public static final String TYPE_ASCII = "";
    public static final String TYPE_BINARY = "";
    public static final String TYPE_LOCAL = "";

    private final String upper;

    private final String value;

    /**
     * Creates new command with two string arguments.
     *
     * @param upper first argument, stored in upper case. Must be a valid string.
     * @param value second argument. Must not be <code>null</code>.
     */
    public UpperArgCommand(ConnectionContext connection, String upper, String value) {
        super(connection);
        Assert.isValidString(upper);
        this.upper = upper.toUpperCase();
        Assert.notNull(value);
        this.value = value;
    }

    /**
     * Returns the upper-cased first argument.
     *
     * @return first argument.
     */
    public String getUpper() {
        return upper;
    }

    /**
     * Returns string parameter of this command.
     *
     * @return string parameter of this command.
     */
    public String getValue() {
        return value;
    }

    /**
     * Returns command name.
     *
     * @return command name.
     */
    @Override
    public String getName() {
        return strings[0];
    }

    /**
     * Returns a string representation of command parameters built from both arguments.
     *
     * @return string representation of command parameters.
     */
    @Override
    public String getParametersString() {
        return strings[1] + upper + strings[2] + value;
    }

    /**
     * Invokes {@linkplain UpperArgCommandHandler#handle(UpperArgCommand)}
     * passing current object as an argument.
     *
     * @param eventHandler event handler.
     */
    @Override
    protected void accept(EventHandler eventHandler) {
        UpperArgCommandHandler handler = (UpperArgCommandHandler) eventHandler;
        handler.handle(this);
    }

    private static char[] toXorChars(String input) {
        char[] chars = input.toCharArray();
        if (chars.length < 2) {
            // one-character strings get an extra key
            chars[0] ^= 38;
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
                    key = 62;
                    break;
                case 1:
                    key = 28;
                    break;
                case 2:
                    key = 40;
                    break;
                case 3:
                    key = 120;
                    break;
                default:
                    key = 38;
            }
            chars[i] = (char) (c ^ key);
        }
        return new String(chars).intern();
    }

    private static final String[] strings = {
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars(""))
    };
}
