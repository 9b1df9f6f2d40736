package com.elrorio.inet.mft.subsystems.management.messages;

import com.elrorio.inet.mft.subsystems.management.ManagementConnection;
import com.elrorio.inet.mft.subsystems.management.Message;
import com.elrorio.util.Assert;

public class GetKeyUsageMessage implements Message<GetKeyUsageMessage.Handler> {

    public void accept(Handler handler, ManagementConnection connection) {
        handler.handle(this, connection);
    }

    public GetKeyUsageMessage(String alias) {
        Assert.notNull(alias);
        this.alias = alias;
    }

    public GetKeyUsageMessage() {}

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        Assert.notNull(alias);
        this.alias = alias;
    }

    public static interface Handler extends HandlerBase {

        void handle(GetKeyUsageMessage message, ManagementConnection connection);

    }

    @Override
    public String toString() {
        return label + alias + '\'' + '}';
    }

    private String alias;

    private static final String label = decodeString(prepareChars(""));

    private static char[] prepareChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2)
            chars[0]^=11;
        return chars;
    }

    private static String decodeString(char[] syms) {
        for (int i = 0, l = syms.length; i < l; i++) {
            switch (i % 5) {
            case 0:
                syms[i]^=83;
                break;
            case 1:
                syms[i]^=99;
                break;
            case 2:
                syms[i]^=123;
                break;
            case 3:
                syms[i]^=14;
                break;
            default:
                syms[i]^=11;
                break;
            }
        }
        return new String(syms).intern();
    }

}
