package com.elrorio.inet.mft.subsystems.management.messages;

import com.elrorio.inet.mft.subsystems.management.ManagementConnection;
import com.elrorio.inet.mft.subsystems.management.Message;
import com.elrorio.util.Assert;

public class SetDomainDescriptionMessage implements Message<SetDomainDescriptionMessage.Handler> {

    private String domainName;

    private String description;

    private static final String[] TO_STRING_PARTS = {decode(toChars("")),
            decode(toChars(""))};

    public SetDomainDescriptionMessage(String domainName, String description) {
        super();
        Assert.notNull(domainName);
        this.domainName = domainName;
        Assert.notNull(description);
        this.description = description;
    }

    public SetDomainDescriptionMessage() {
        super();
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

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        Assert.notNull(description);
        this.description = description;
    }

    @Override
    public String toString() {
        return TO_STRING_PARTS[0] + domainName + '\'' + TO_STRING_PARTS[1] + description + '\'' + '}';
    }

    // Single-character literals get the last key applied up front.
    private static char[] toChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x34;
        }
        return chars;
    }

    // Decodes an obfuscated literal with a repeating five-value XOR key.
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 106;
                    break;
                case 1:
                    key = 40;
                    break;
                case 2:
                    key = 75;
                    break;
                case 3:
                    key = 32;
                    break;
                default:
                    key = 52;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public interface Handler extends Message.HandlerBase {
        void handle(SetDomainDescriptionMessage setDomainDescriptionMessage, ManagementConnection managementConnection);
    }
}
