package com.elrorio.inet.mft.subsystems.management.messages;

import com.elrorio.inet.mft.subsystems.management.ManagementConnection;
import com.elrorio.inet.mft.subsystems.management.Message;
import com.elrorio.util.Assert;

public class DeleteDomainMessage implements Message<DeleteDomainMessage.Handler> {
    private String domainName;

    public DeleteDomainMessage(String domainName) {
        Assert.notNull(domainName);
        this.domainName = domainName;
    }

    public DeleteDomainMessage() {
        this("");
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

    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append(TO_STRING_PREFIX).append(domainName).append('\'').append('}');
        return sb.toString();
    }

    public interface Handler extends Message.HandlerBase {
        void handle(DeleteDomainMessage deleteDomainMessage, ManagementConnection connection);
    }

    private static final String TO_STRING_PREFIX = decode(toChars(""));

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x2b;
        }
        return chars;
    }

    // XOR-decodes an obfuscated string literal with a repeating five-value key
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 68;
                    break;
                case 1:
                    key = 85;
                    break;
                case 2:
                    key = 82;
                    break;
                case 3:
                    key = 102;
                    break;
                default:
                    key = 43;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
