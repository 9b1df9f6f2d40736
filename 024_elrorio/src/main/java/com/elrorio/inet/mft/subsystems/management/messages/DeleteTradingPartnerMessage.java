package com.elrorio.inet.mft.subsystems.management.messages;

import com.elrorio.inet.mft.subsystems.management.ManagementConnection;
import com.elrorio.inet.mft.subsystems.management.Message;
import com.elrorio.util.Assert;

public class DeleteTradingPartnerMessage implements Message<DeleteTradingPartnerMessage.Handler> {

    private String domainName;
    private String partnerName;

    public DeleteTradingPartnerMessage(String domainName, String partnerName) {
        Assert.notNull(domainName);
        this.domainName = domainName;
        Assert.notNull(partnerName);
        this.partnerName = partnerName;
    }

    public DeleteTradingPartnerMessage() {
        this("", "");
    }

    public void accept(Handler visitor, ManagementConnection connection) {
        visitor.handle(this, connection);
    }

    public String getDomainName() {
        return domainName;
    }

    public void setDomainName(String domainName) {
        Assert.notNull(domainName);
        this.domainName = domainName;
    }

    public String getPartnerName() {
        return partnerName;
    }

    public void setPartnerName(String partnerName) {
        Assert.notNull(partnerName);
        this.partnerName = partnerName;
    }

    public String toString() {
        return labels[1] + domainName + '\'' + labels[0] +
               partnerName + '\'' + '}';
    }

    public interface Handler extends Message.HandlerBase {
        void handle(DeleteTradingPartnerMessage message, ManagementConnection connection);
    }



    private static final String[] labels;

    static {
        String[] temp = new String[2];
        temp[0] = decodeString(decodeChars(""));
        temp[1] = decodeString(decodeChars(""));
        labels = temp;
    }

    private static char[] decodeChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 0x63);
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        char[] decodedChars = chars;
        for (int i = 0, size = decodedChars.length; i < size; i++) {
            int c;
            switch (i % 5) {
                case 0:
                    c = 43;
                    break;
                case 1:
                    c = 73;
                    break;
                case 2:
                    c = 92;
                    break;
                case 3:
                    c = 56;
                    break;
                default:
                    c = 99;
                    break;
            }
            decodedChars[i] = (char) (decodedChars[i] ^ c);
        }
        return new String(decodedChars).intern();
    }

}
