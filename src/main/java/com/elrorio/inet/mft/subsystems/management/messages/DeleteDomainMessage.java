package com.elrorio.inet.mft.subsystems.management.messages;

import com.elrorio.inet.mft.subsystems.management.ManagementConnection;
import com.elrorio.inet.mft.subsystems.management.Message;
import com.elrorio.util.Assert;

public class DeleteDomainMessage implements Message<DeleteDomainMessage.Handler> {

    private String domainName;
    private static final String STRING = decode(prepare(""));

    public DeleteDomainMessage(String domainName) {
        Assert.notNull(domainName);
        this.domainName = domainName;
    }

    public DeleteDomainMessage() {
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

    public interface Handler extends Message.HandlerBase {
        void handle(DeleteDomainMessage message, ManagementConnection connection);
    }

    @Override
    public String toString() {
        return STRING + domainName + '\'' +
            '}';
    }

    // Applies the single-character key to short inputs before decoding.
    private static char[] prepare(String text) {
        char[] chars = text.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x74;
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
                    key = 36;
                    break;
                case 1:
                    key = 15;
                    break;
                case 2:
                    key = 113;
                    break;
                case 3:
                    key = 96;
                    break;
                default:
                    key = 116;
                    break;
            }
            chars[i] = (char) (c ^ key);
        }
        return new String(chars).intern();
    }
}
