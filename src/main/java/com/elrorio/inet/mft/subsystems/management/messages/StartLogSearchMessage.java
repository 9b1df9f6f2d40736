package com.elrorio.inet.mft.subsystems.management.messages;

import com.elrorio.inet.mft.subsystems.management.ManagementConnection;
import com.elrorio.inet.mft.subsystems.management.Message;
import com.elrorio.util.Assert;

/**
 * {@link Message} that initiates the process of search start.
 */
public class StartLogSearchMessage implements Message<StartLogSearchMessage.Handler> {

    private String domainName;
    private String searchName;
    private static final String[] TO_STRING_PARTS = {decode(toChars("")),
            decode(toChars(""))};

    public StartLogSearchMessage(String domainName, String searchName) {
        Assert.notNull(domainName);
        this.domainName = domainName;
        Assert.notNull(searchName);
        this.searchName = searchName;
    }

    public StartLogSearchMessage() {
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

    public String getSearchName() {
        return searchName;
    }

    public void setSearchName(String searchName) {
        Assert.notNull(searchName);
        this.searchName = searchName;
    }

    @Override
    public String toString() {
        return new StringBuilder(TO_STRING_PARTS[1])
                                                          .append(domainName).append('\'')
                                                          .append(TO_STRING_PARTS[0]).append(searchName).append('\'')
                                                          .append('}')
                                                          .toString();
    }

    private static char[] toChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x2b;
        }
        return chars;
    }

    // Decodes an XOR-obfuscated string constant.
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 62;
                    break;
                case 1:
                    key = 99;
                    break;
                case 2:
                    key = 61;
                    break;
                case 3:
                    key = 87;
                    break;
                default:
                    key = 43;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public interface Handler extends Message.HandlerBase {
        void handle(StartLogSearchMessage message, ManagementConnection connection);
    }
}
