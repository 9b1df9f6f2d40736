package com.elrorio.inet.mft.subsystems.management.messages;

import com.elrorio.inet.mft.subsystems.management.ManagementConnection;
import com.elrorio.inet.mft.subsystems.management.Message;
import com.elrorio.util.Assert;

public class GetReportsMessage implements Message<GetReportsMessage.Handler> {

    private String domainName;
    // <editor-fold defaultstate="collapsed" desc="Constants">
    private static final String text = decode(toChars(""));

    // </editor-fold>

    public GetReportsMessage(String domainName) {
        Assert.notNull(domainName);
        this.domainName = domainName;
    }

    public GetReportsMessage() {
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

        void handle(GetReportsMessage message, ManagementConnection mc);

    }
// <editor-fold defaultstate="collapsed" desc="Utility methods">

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2)
            chars[0] = (char) (chars[0] ^ (char) 'C');
        return chars;
    }

    // XORs each char with a repeating five-value key
    private static String decode(char[] chars) {
        int len = chars.length;
        for (int i = 0; i < len; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 42;
                    break;
                case 1:
                    key = 6;
                    break;
                case 2:
                    key = 1;
                    break;
                case 3:
                    key = 91;
                    break;
                default:
                    key = 67;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    // </editor-fold>
}
