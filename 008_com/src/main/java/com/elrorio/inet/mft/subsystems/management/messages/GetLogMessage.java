package com.elrorio.inet.mft.subsystems.management.messages;

import com.elrorio.inet.mft.subsystems.management.ManagementConnection;
import com.elrorio.inet.mft.subsystems.management.Message;
import com.elrorio.util.Assert;

public class GetLogMessage implements Message<GetLogMessage.Handler> {

    public void accept(Handler handler, ManagementConnection connection) {
        handler.handle(this, connection);
    }

    public GetLogMessage(String domainName, int lines) {
        Assert.notNull(domainName);
        this.domainName = domainName;

        Assert.greaterOrEqual(lines, 0L, labels[0]);
        this.lines = lines;

    }

    public GetLogMessage() {}

    public String getDomainName() {
        return domainName;
    }

    public void setDomainName(String domainName) {
        Assert.notNull(domainName);
        this.domainName = domainName;
    }

    public int getLines() {
        return lines;
    }

    public void setLines(int lines) {
        Assert.greaterOrEqual(lines, 0L, labels[0]);
        this.lines = lines;
    }

    public static interface Handler extends HandlerBase {

        void handle(GetLogMessage message, ManagementConnection connection);

    }

    @Override
    public String toString() {
        return labels[2] + domainName + '\'' + labels[1] + lines + '}';
    }

    private String domainName;
    private int lines;

    private static final String[] labels = new String[] {decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars(""))};

    private static char[] prepareChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2)
            chars[0]^=113;
        return chars;
    }

    private static String decodeString(char[] syms) {
        for (int i = 0, l = syms.length; i < l; i++) {
            switch (i % 5) {
            case 0:
                syms[i]^=26;
                break;
            case 1:
                syms[i]^=80;
                break;
            case 2:
                syms[i]^=27;
                break;
            case 3:
                syms[i]^=112;
                break;
            default:
                syms[i]^=113;
                break;
            }
        }
        return new String(syms).intern();
    }

}
