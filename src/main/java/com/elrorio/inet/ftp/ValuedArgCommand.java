package com.elrorio.inet.ftp;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ftp.protocol.Command;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

/**
 * FTP command with two string arguments.
 */
public final class ValuedArgCommand extends Command {

    private final String arg;

    private final String value;

    /**
     * Creates new command with two non-null arguments.
     *
     * @param name  second command argument. Cannot be <code>null</code>.
     * @param arg   first command argument. Cannot be <code>null</code>.
     */
    public ValuedArgCommand(ConnectionContext connection, String name, String arg) {
        super(connection);
        Assert.notNull(arg);
        this.arg = arg;
        Assert.notNull(name);
        this.value = name;
    }

    /**
     * Creates new command with the given second argument and an empty first argument.
     *
     * @param value second command argument. Cannot be <code>null</code>.
     */
    public ValuedArgCommand(ConnectionContext connection, String value) {
        this(connection, value, "");
    }

    /**
     * Returns first command argument.
     *
     * @return first command argument.
     */
    public String getArg() {
        return arg;
    }

    /**
     * Returns second argument value.
     *
     * @return second argument value.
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
        return strings[2];
    }

    /**
     * Returns a string representation of command parameters built from both arguments.
     *
     * @return string representation of command parameters.
     */
    @Override
    public String getParametersString() {
        return strings[1] + arg + strings[0] + value;
    }

    /**
     * Invokes {@linkplain ListingBinder#handle(ValuedArgCommand)}
     * passing current object as an argument.
     *
     * @param eventHandler event handler.
     */
    @Override
    protected void accept(EventHandler eventHandler) {
        ListingBinder handler = (ListingBinder) eventHandler;
        handler.handle(this);
    }

    private static char[] toXorChars(String input) {
        char[] chars = input.toCharArray();
        if (chars.length < 2) {
            // one-character strings get an extra key
            chars[0] ^= 110;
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
                    key = 78;
                    break;
                case 1:
                    key = 15;
                    break;
                case 2:
                    key = 29;
                    break;
                case 3:
                    key = 123;
                    break;
                default:
                    key = 110;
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
