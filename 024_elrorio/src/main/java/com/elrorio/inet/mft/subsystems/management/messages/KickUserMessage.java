package com.elrorio.inet.mft.subsystems.management.messages;

import com.elrorio.inet.mft.subsystems.management.ManagementConnection;
import com.elrorio.inet.mft.subsystems.management.Message;
import com.elrorio.util.Assert;

public class KickUserMessage implements Message<KickUserMessage.Handler> {
    private String domainName;
    private String accountName;
    private boolean disableAccount;


    public KickUserMessage(String domainName, String accountName, boolean disableAccount) {
        Assert.notNull(domainName);
        this.domainName = domainName;
        Assert.notNull(accountName);
        this.accountName = accountName;
        this.disableAccount = disableAccount;
    }


    public KickUserMessage() {
        this("", "", false);
    }

    @Override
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

    public boolean isDisableAccount() {
        return disableAccount;
    }

    public void setDisableAccount(boolean disableAccount) {
        this.disableAccount = disableAccount;
    }

    public String toString() {
        return (new StringBuilder(labels[2])).append(domainName).append('\'').append(labels[1]).append(accountName).append('\'').append(labels[0]).append(disableAccount).append('}').toString();
    }


    private static final String[] labels = {decodeText(xorChars("")), decodeText(xorChars("")), decodeText(xorChars(""))};

    private static char[] xorChars(String s) {
        char[] chars = s.toCharArray();
        if(chars.length < 2) chars[0] = (char)(chars[0] ^ 58);
        return chars;
    }

    // Reverses the XOR obfuscation of a label using a five-value key cycle.
    private static String decodeText(char[] chars) {
        char key = 0;
        for (int i = 0, length = chars.length; i < length; i++) {
            switch (i % 5) {
                case 0: key = 77; break;
                case 1: key = 70; break;
                case 2: key = 29; break;
                case 3: key = 9;  break;
                case 4: key = 58; break;
                default: break;
            }
            chars[i] = (char)(chars[i] ^ key);
        }
        return (new String(chars)).intern();
    }

    public interface Handler extends HandlerBase {
        void handle(KickUserMessage message, ManagementConnection conn);
    }
}
