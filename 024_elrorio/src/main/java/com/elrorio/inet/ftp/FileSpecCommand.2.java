package com.elrorio.inet.ftp;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ftp.codec.Command;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

public final class FileSpecCommand extends Command {

    private final String spec;
    private static final String[] strings = { decodeString(toChars("")), decodeString(toChars("")) };

    public FileSpecCommand(ConnectionContext ctx, String spec) {
        super(ctx);
        Assert.isValidString(spec);
        this.spec = spec;
    }

    public String getSpec() {
        return spec;
    }

    public String getName() {
        return strings[0];
    }

    public String getParametersString() {
        return strings[1] + spec;
    }

    protected void accept(EventHandler eventHandler) {
        ((FileSpecCommandListener) eventHandler).onFileSpecCommand(this);
    }

    private static char[] toChars(String str) {
        char[] charArr = str.toCharArray();
        if(charArr.length < 2) charArr[0] = (char)(charArr[0] ^ 'J');
        return charArr;
    }

    private static String decodeString(char[] value) {
        for(int i = 0, e = value.length; i < e; i++) {
            value[i] = (char)(value[i] ^ "i\u0006\b\bJ".charAt(i % 5));
        }
        return new String(value).intern();
    }
}
