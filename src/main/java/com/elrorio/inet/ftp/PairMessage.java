package com.elrorio.inet.ftp;

import com.elrorio.inet.ftp.command.Command;
import com.elrorio.inet.ConnectionContext;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

public final class PairMessage extends Command {

    private final String value;
    private final String argument;

    public PairMessage(ConnectionContext context, String value, String argument) {
        super(context);

        Assert.notNull(argument);
        this.value = argument;

        Assert.notNull(value);
        this.argument = value;
    }

    public PairMessage(ConnectionContext context, String value) {
        this(context, value, "");
    }

    public String getValue() {
        return this.value;
    }

    public String getArgument() {
        return this.argument;
    }

    public String getName() {
        return strings[0];
    }

    public String getParametersString() {
        return strings[2] + value + strings[1] + argument;
    }

    protected void accept(EventHandler handler) {
        ((ListingEventHandler)handler).handle(this);
    }

    private static final String[] strings = {
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars(""))
    };

    private static char[] toChars (String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= '(';
        }
        return chars;
    }

    private static String decode (char[] chars) {
        for (int i = 0, n = chars.length; i < n; i ++) {
            switch (i % 5) {
            case 0:
                chars[i] ^= 'l';
                break;
            case 1:
                chars[i] ^= '[';
                break;
            case 2:
                chars[i] ^= '`';
                break;
            case 3:
                chars[i] ^= 'w';
                break;
            default:
                chars[i] ^= '(';
            }
        }
        return new String(chars).intern();
    }

}
