package com.elrorio.inet.mft.subsystems.management.messages;

import com.elrorio.inet.mft.subsystems.management.ManagementConnection;
import com.elrorio.inet.mft.subsystems.management.Message;
import com.elrorio.util.Assert;

public class GetAccountMessage implements Message<GetAccountMessage.Handler> {

    private String domainName;
    private String accountName;

    public GetAccountMessage() {
    }

    public GetAccountMessage(String domainName, String accountName) {
        Assert.notNull(domainName);
        this.domainName = domainName;
        Assert.notNull(accountName);
        this.accountName = accountName;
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

    public String getAccountName() {
        return accountName;
    }

    public void setAccountName(String accountName) {
        Assert.notNull(accountName);
        this.accountName = accountName;
    }

    @Override
    public String toString() {
        return texts[1] + domainName + '\'' + texts[0] + accountName + '\'' + '}';
    }

    private static final String[] texts = {
        unscrambleToString(toScrambledChars("")),
        unscrambleToString(toScrambledChars("")),
    };

    private static char[] toScrambledChars(String text) {
        char[] chars = text.toCharArray();
        if (chars.length < 2) chars[0] ^= 0x0d;
        return chars;
    }

    private static String unscrambleToString(char[] chars) {
        for (int i = 0, n = chars.length; i < n; ++i) {
            char key;
            switch (i % 0x05) {
                case 0x00:
                    key = 0x47;
                    break;
                case 0x01:
                    key = 0x75;
                    break;
                case 0x02:
                    key = 0x50;
                    break;
                case 0x03:
                    key = 0x20;
                    break;
                default:
                    key = 0x0d;
            }
            chars[i] ^= key;
        }
        return new String(chars).intern();
    }

    public interface Handler extends Message.HandlerBase {
        void handle(GetAccountMessage msg, ManagementConnection subsystem);
    }
}
