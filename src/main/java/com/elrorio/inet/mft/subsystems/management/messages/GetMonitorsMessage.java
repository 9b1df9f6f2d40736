package com.elrorio.inet.mft.subsystems.management.messages;

import com.elrorio.inet.mft.subsystems.management.ManagementConnection;
import com.elrorio.inet.mft.subsystems.management.Message;
import com.elrorio.util.Assert;

public class GetMonitorsMessage implements Message<GetMonitorsMessage.Handler> {

    private String domainName;
    // <editor-fold defaultstate="collapsed" desc="Constants">
    private static final String text = decode(toChars(""));

    // </editor-fold>

    public GetMonitorsMessage(String domainName) {
        Assert.notNull(domainName);
        this.domainName = domainName;
    }

    public GetMonitorsMessage() {
        this("");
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

    @Override
    public String toString() {
        return text + domainName + '\'' + '}';
    }

    public static interface Handler extends Message.HandlerBase {

        void handle(GetMonitorsMessage message, ManagementConnection mc);

    }
// <editor-fold defaultstate="collapsed" desc="Utility methods">

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2)
            chars[0] = (char) (chars[0] ^ (char) '&');
        return chars;
    }

    // XORs each char with a repeating five-value key
    private static String decode(char[] chars) {
        int len = chars.length;
        for (int i = 0; i < len; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 120;
                    break;
                case 1:
                    key = 93;
                    break;
                case 2:
                    key = 79;
                    break;
                case 3:
                    key = 6;
                    break;
                default:
                    key = 38;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    // </editor-fold>
}
