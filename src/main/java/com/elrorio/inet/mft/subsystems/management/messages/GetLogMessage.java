package com.elrorio.inet.mft.subsystems.management.messages;

import com.elrorio.inet.mft.subsystems.management.ManagementConnection;
import com.elrorio.inet.mft.subsystems.management.Message;
import com.elrorio.util.Assert;

public class GetLogMessage implements Message<GetLogMessage.Handler> {

    private String domainName;
    private int lines;
    // <editor-fold defaultstate="collapsed" desc="Constants">
    private static final String[] labels = {
            decode(toChars("")), decode(toChars("")), decode(toChars(""))
    };

    // </editor-fold>

    public GetLogMessage(String domainName, int lines) {
        Assert.notNull(domainName);
        this.domainName = domainName;
        Assert.greaterOrEqual(lines, 0L, labels[2]);
        this.lines = lines;
    }

    public GetLogMessage() {
        this("", 0);
    }

    public void accept(Handler acceptor, ManagementConnection mc) {
        acceptor.handle(this, mc);
    }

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
        Assert.greaterOrEqual(lines, 0L, labels[2]);
        this.lines = lines;
    }

    @Override
    public String toString() {
        return labels[0] + domainName + '\'' + labels[1] + lines + '}';
    }

    public static interface Handler extends Message.HandlerBase {

        void handle(GetLogMessage message, ManagementConnection mc);

    }
// <editor-fold defaultstate="collapsed" desc="Utility methods">

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2)
            chars[0] = (char) (chars[0] ^ (char) '*');
        return chars;
    }

    // XORs each char with a repeating five-value key
    private static String decode(char[] chars) {
        int len = chars.length;
        for (int i = 0; i < len; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 121;
                    break;
                case 1:
                    key = 33;
                    break;
                case 2:
                    key = 76;
                    break;
                case 3:
                    key = 22;
                    break;
                default:
                    key = 42;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    // </editor-fold>
}
