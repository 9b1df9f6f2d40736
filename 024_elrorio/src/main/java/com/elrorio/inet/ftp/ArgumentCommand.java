package com.elrorio.inet.ftp;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ftp.codec.Command;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

public final class ArgumentCommand extends Command {

    private final String argument;
    private static final String[] strings = {decodeStrings(toXorKey("")), decodeStrings(toXorKey(""))};

    public ArgumentCommand(ConnectionContext ctx, String argument) {
        super(ctx);
        Assert.isValidString(argument);
        this.argument = argument;
    }

    public String getArgument() {
        return argument;
    }

    public String getName() {
        return strings[0];
    }

    public String getParametersString() {
        return strings[1] + argument;
    }

    protected void accept(EventHandler eventHandler) {
        ((ArgumentCommandListener)eventHandler).onArgumentCommand(this);
    }

    private static char[] toXorKey(String str) {
        char[] charArr = str.toCharArray();
        if (charArr.length < 2) charArr[0] = (char) (charArr[0] ^ '.');
        return charArr;
    }

    private static String decodeStrings(char[] value) {
        for (int i = 0, e = value.length; i < e; i++) {
            value[i] = (char) (value[i] ^ "w;)}.".charAt(i % 5));
        }
        return new String(value).intern();
    }
}
