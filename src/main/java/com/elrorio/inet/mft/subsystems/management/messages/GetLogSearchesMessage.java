package com.elrorio.inet.mft.subsystems.management.messages;

import com.elrorio.inet.mft.subsystems.management.ManagementConnection;
import com.elrorio.inet.mft.subsystems.management.Message;
import com.elrorio.util.Assert;

public class GetLogSearchesMessage implements Message<GetLogSearchesMessage.Handler> {

    public void accept(Handler handler, ManagementConnection connection) {
        handler.handle(this, connection);
    }

    public GetLogSearchesMessage(String domainName) {
        Assert.notNull(domainName);
        this.domainName = domainName;
    }

    public GetLogSearchesMessage() {}

    public String getDomainName() {
        return domainName;
    }

    public void setDomainName(String domainName) {
        Assert.notNull(domainName);
        this.domainName = domainName;
    }

    public static interface Handler extends HandlerBase {

        void handle(GetLogSearchesMessage message, ManagementConnection connection);

    }

    @Override
    public String toString() {
        return label + domainName + '\'' + '}';
    }

    private String domainName;

    private static final String label = decodeString(prepareChars(""));

    private static char[] prepareChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2)
            chars[0]^=57;
        return chars;
    }

    private static String decodeString(char[] syms) {
        for (int i = 0, l = syms.length; i < l; i++) {
            switch (i % 5) {
            case 0:
                syms[i]^=8;
                break;
            case 1:
                syms[i]^=53;
                break;
            case 2:
                syms[i]^=16;
                break;
            case 3:
                syms[i]^=14;
                break;
            default:
                syms[i]^=57;
                break;
            }
        }
        return new String(syms).intern();
    }

}
