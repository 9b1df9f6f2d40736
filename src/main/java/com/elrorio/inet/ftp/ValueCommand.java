package com.elrorio.inet.ftp;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ftp.codec.Command;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

public final class ValueCommand extends Command {

    public static final String defaultPrefix = "";
    public static final String defaultSuffix = "";

    private static final String[] strings = { decodeStrings(toXorKey("")), decodeStrings(toXorKey("")) };

    private final String value;

    public ValueCommand(ConnectionContext ctx, String value) {
        super(ctx);
        Assert.isValidString(value);
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    public String getName() {
        return strings[1];
    }

    public String getParametersString() {
        return strings[0] + value;
    }

    protected void accept(EventHandler eventHandler) {
        ((ClearChannelAware) eventHandler).onValueCommand(this);
    }

    private static char[] toXorKey(String str) {
        char[] charArr = str.toCharArray();
        if(charArr.length < 2) charArr[0] = (char)(charArr[0] ^ 'G');
        return charArr;
    }

    private static String decodeStrings(char[] value) {
        for(int i = 0, e = value.length; i < e; i++) {
            value[i] = (char)(value[i] ^ "/2r#G".charAt(i % 5));
        }
        return new String(value).intern();
    }
}
