package com.elrorio.inet.mft.subsystems.management.messages;

import com.elrorio.inet.mft.subsystems.management.ManagementConnection;
import com.elrorio.inet.mft.subsystems.management.Message;
import com.elrorio.util.Assert;

public class GetDomainStatisticsMessage implements Message<GetDomainStatisticsMessage.Handler> {

    private String domainName;

    public GetDomainStatisticsMessage() {
    }

    public GetDomainStatisticsMessage(String domainName) {
        Assert.notNull(domainName);
        this.domainName = domainName;
    }

    public void accept(Handler handler, ManagementConnection connection) {
        handler.handle(this, connection);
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

    private static final String text = unscrambleToString(toScrambledChars(""));

    private static char[] toScrambledChars(String text) {
        char[] chars = text.toCharArray();
        if (chars.length < 2) chars[0] ^= 0x26;
        return chars;
    }

    private static String unscrambleToString(char[] chars) {
        for (int i = 0, n = chars.length; i < n; ++i) {
            char key;
            switch (i % 0x05) {
                case 0x00:
                    key = 0x78;
                    break;
                case 0x01:
                    key = 0x74;
                    break;
                case 0x02:
                    key = 0x50;
                    break;
                case 0x03:
                    key = 0x25;
                    break;
                default:
                    key = 0x26;
            }
            chars[i] ^= key;
        }
        return new String(chars).intern();
    }

    public interface Handler extends Message.HandlerBase {
        void handle(GetDomainStatisticsMessage msg, ManagementConnection subsystem);
    }
}
