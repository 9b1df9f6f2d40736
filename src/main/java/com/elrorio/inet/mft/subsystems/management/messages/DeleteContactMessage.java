package com.elrorio.inet.mft.subsystems.management.messages;

import com.elrorio.inet.managedtransfer.Contact;
import com.elrorio.inet.mft.subsystems.management.ManagementConnection;
import com.elrorio.inet.mft.subsystems.management.Message;
import com.elrorio.util.Assert;

public class DeleteContactMessage implements Message<DeleteContactMessage.Handler> {

    public DeleteContactMessage(String domainName, Contact contact) {
        Assert.notNull(domainName);
        this.domainName = domainName;
        Assert.notNull(contact);
        this.contact = contact;
    }

    public DeleteContactMessage() {
    }

    private String domainName;
    private Contact contact;
    private static final String[] STRINGS = {decode(prepare("")),
            decode(prepare(""))};

    public String getDomainName() {
        return domainName;
    }

    public void setDomainName(String domainName) {
        Assert.notNull(domainName);
        this.domainName = domainName;
    }

    public Contact getContact() {
        return contact;
    }

    public void setContact(Contact contact) {
        Assert.notNull(contact);
        this.contact = contact;
    }

    @Override
    public void accept(Handler handler, ManagementConnection connection) {
        handler.handle(this, connection);
    }

    public interface Handler extends Message.HandlerBase {
        void handle(DeleteContactMessage message, ManagementConnection connection);
    }

    @Override
    public String toString() {
        return STRINGS[1] + domainName + '\'' +
            STRINGS[0] + contact + '\'' +
            '}';
    }

    // Applies the single-character key to short inputs before decoding.
    private static char[] prepare(String text) {
        char[] chars = text.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x65;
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
                    key = 29;
                    break;
                case 1:
                    key = 55;
                    break;
                case 2:
                    key = 54;
                    break;
                case 3:
                    key = 3;
                    break;
                default:
                    key = 101;
                    break;
            }
            chars[i] = (char) (c ^ key);
        }
        return new String(chars).intern();
    }
}
