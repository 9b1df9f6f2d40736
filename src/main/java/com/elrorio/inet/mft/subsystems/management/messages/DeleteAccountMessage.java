package com.elrorio.inet.mft.subsystems.management.messages;

import com.elrorio.inet.mft.subsystems.management.ManagementConnection;
import com.elrorio.inet.mft.subsystems.management.Message;
import com.elrorio.util.Assert;

public class DeleteAccountMessage implements Message<DeleteAccountMessage.Handler> {

    private String domainName;
    private String accountName;
    private static final String[] STRINGS = {decode(prepare("")),
            decode(prepare(""))};

    public DeleteAccountMessage(String domainName, String accountName) {
        Assert.notNull(domainName);
        this.domainName = domainName;
        Assert.notNull(accountName);
        this.accountName = accountName;
    }

    public DeleteAccountMessage() {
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

    @Override
    public String toString() {
        return STRINGS[0] + domainName + '\'' +
            STRINGS[1] + accountName + '\'' +
            '}';
    }

    // Applies the single-character key to short inputs before decoding.
    private static char[] prepare(String text) {
        char[] chars = text.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 3;
        }
        return chars;
    }

    // Decodes an obfuscated string with a repeating five-value XOR key.
    private static String decode(char[] chars) {
        int length = chars.length;
        for (int i = 0; length > i; i++) {
            char c = chars[i];
            int key;
            switch (i % 5) {
                case 0:
                    key = 100;
                    break;
                case 1:
                    key = 125;
                    break;
                case 2:
                    key = 58;
                    break;
                case 3:
                    key = 46;
                    break;
                default:
                    key = 3;
                    break;
            }
            chars[i] = (char) (c ^ key);
        }
        return new String(chars).intern();
    }

    public interface Handler extends Message.HandlerBase {
        void handle(DeleteAccountMessage message, ManagementConnection connection);
    }
}
