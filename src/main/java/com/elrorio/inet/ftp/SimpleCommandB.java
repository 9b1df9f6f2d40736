package com.elrorio.inet.ftp;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ftp.codec.Command;
import com.elrorio.util.event.EventHandler;

public final class SimpleCommandB extends Command {

    private static final String strings = decodeStrings(toXorKey(""));

    public SimpleCommandB(ConnectionContext ctx) {
        super(ctx);
    }

    public String getName() {
        return strings;
    }

    public String getParametersString() {
        return "";
    }

    protected void accept(EventHandler eventHandler) {
        ((SimpleCommandBListener) eventHandler).onSimpleCommandB(this);
    }

    private static char[] toXorKey(String str) {
        char[] charArr = str.toCharArray();
        if(charArr.length < 2) charArr[0] = (char)(charArr[0] ^ 'S');
        return charArr;
    }

    private static String decodeStrings(char[] value) {
        for(int i = 0, e = value.length; i < e; i++) {
            value[i] = (char)(value[i] ^ "`{[1S".charAt(i % 5));
        }
        return new String(value).intern();
    }
}
