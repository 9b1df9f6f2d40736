package com.elrorio.inet.mft.subsystems.management.messages;

import com.elrorio.inet.mft.subsystems.management.ManagementConnection;
import com.elrorio.inet.mft.subsystems.management.Message;
import com.elrorio.util.Assert;

/**
 * {@link Message} that initiates the process of domain starting.
 */
public class StartDomainMessage implements Message<StartDomainMessage.Handler> {

    private String domainName;
    private static final String TO_STRING_PREFIX = decode(toChars(""));

    public StartDomainMessage(String domainName) {
        Assert.notNull(domainName);
        this.domainName = domainName;
    }

    public StartDomainMessage() {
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

    @Override
    public String toString() {
        return new StringBuilder(TO_STRING_PREFIX)
                                                       .append(domainName).append('\'')
                                                       .append('}')
                                                       .toString();
    }

    private static char[] toChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 7;
        }
        return chars;
    }

    // Decodes an XOR-obfuscated string constant.
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 116;
                    break;
                case 1:
                    key = 107;
                    break;
                case 2:
                    key = 42;
                    break;
                case 3:
                    key = 91;
                    break;
                default:
                    key = 7;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public interface Handler extends Message.HandlerBase {
        void handle(StartDomainMessage message, ManagementConnection connection);
    }
}
