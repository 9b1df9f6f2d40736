package com.elrorio.inet.mft.subsystems.management.messages;

import com.elrorio.inet.mft.subsystems.management.ManagementConnection;
import com.elrorio.inet.mft.subsystems.management.Message;
import com.elrorio.util.Assert;

public class GetMonitorsMessage implements Message<GetMonitorsMessage.Handler> {
    private String domainName;
    private static final String TO_STRING_PREFIX = decode(toChars(""));

    public GetMonitorsMessage(String domainName) {
        Assert.notNull(domainName);

        this.domainName = domainName;
    }

    public GetMonitorsMessage() {}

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
        return TO_STRING_PREFIX + domainName + '\'' + '}';
    }

    // Strings shorter than two characters get their first character XORed with the last key byte.
    private static char[] toChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x3f;
        }
        return chars;
    }

    // XORs each character with a repeating five-byte key.
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 87;
                    break;
                case 1:
                    key = 28;
                    break;
                case 2:
                    key = 127;
                    break;
                case 3:
                    key = 43;
                    break;
                default:
                    key = 63;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public interface Handler extends Message.HandlerBase {
        void handle(GetMonitorsMessage message, ManagementConnection connection);
    }
}
